/*
 * Resolves Android resource identifiers by name at runtime within the app's own package. The
 * ResourceType value chooses which resource type name, "id", "string" or "layout", is passed to
 * getIdentifier.
 */
package app.hotupdate.resources;

import android.content.Context;

public class ResourceIds {

    public enum ResourceType {
        id,
        string,
        layout
    }

    private static int findIdResource(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * A resource that cannot be found yields 0, which is what getIdentifier returns for a missing
     * name. A null resourceType also yields 0 because no branch matches.
     */
    public static int getResourceId(Context context, String name, ResourceType resourceType) {
        if (resourceType == ResourceType.id) {
            return findIdResource(context, name);
        } else if (resourceType == ResourceType.string) {
            return findStringResource(context, name);
        } else if (resourceType == ResourceType.layout) {
            return findLayoutResource(context, name);
        }
        // This is reached only when resourceType is null, since the three branches cover every
        // enum constant.
        return 0;
    }

    private static int findLayoutResource(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    private static int findStringResource(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
