#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar-deps, adds their classes to target/classes, links the
# app's and the AARs' resources with aapt (R sources + resources.ap_) and tells Robolectric where they are.
set -euo pipefail
T="$(realpath -m "${1:-target}")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for a in "$T"/aar-deps/*.aar; do
  [ -e "$a" ] || continue
  d="$T/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  # the old support library (SmartRefresh v2 runs on it) is taken for its classes: its res repeat androidx's
  case "$(basename "$a")" in *-28.0.0.aar) continue ;; esac
  # newer AARs (lifecycle 2.3, savedstate 1.1) declare ids as <id name=".."/>, which aapt does not read
  [ -d "$d/res/values" ] && sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I "$FRAMEWORK" ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.alverex.tlgz
PROPS
