package app.util;

/** One installed app, by package name. */
public class ProcessEntry {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
