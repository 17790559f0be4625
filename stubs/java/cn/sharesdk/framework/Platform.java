// Stand-in for ShareSDK Platform: a share platform, known by its name.
package cn.sharesdk.framework;

public class Platform {

    /** The content to share on a platform. */
    public static class ShareParams {
    }

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
