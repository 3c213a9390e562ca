/*
 * Identifies a layer resource by class plus integer width and height, and converts it to and from
 * the string form className_width_height used as an asset name. equals and hashCode both cover all
 * three fields, so ids can serve as keys in hash-based collections.
 */
package com.jalsavel.skyatdawnlw.common.render.loading;

public class ResourceId {

    public final Class resourceClass;
    public final int width;
    public final int height;

    public ResourceId(Class resourceClass, int width, int height) {
        super();
        if (resourceClass == null) {
            throw new IllegalArgumentException("Resource class cannot be null");
        }
        this.resourceClass = resourceClass;
        this.width = width;
        this.height = height;
    }

    /**
     * Parses the toId() form className_width_height by the last two underscores, so the class name may
     * itself contain underscores. Example: "pkg.Foo_2_3" gives class pkg.Foo, width 2, height 3.
     */
    public ResourceId(String id) {
        int lastIndex = id.lastIndexOf("_");
        if (lastIndex < 0) {
            throw new IllegalArgumentException("Wrong id format: " + id);
        }
        // Searches back from just before the last underscore. For "Foo_3", which has a single
        // underscore, nothing is found and the id is rejected.
        int secondLast = id.lastIndexOf("_", lastIndex - 1);
        if (secondLast < 0) {
            throw new IllegalArgumentException("Wrong id format: " + id);
        }
        String className = id.substring(0, secondLast);
        String widthStr = id.substring(secondLast + 1, lastIndex);
        String heightStr = id.substring(lastIndex + 1);
        // A non-numeric part throws NumberFormatException. A negative size such as "Foo_-2_3"
        // parses, because the minus sign is not an underscore.
        this.width = Integer.parseInt(widthStr);
        this.height = Integer.parseInt(heightStr);
        try {
            // Class.forName loads and initializes the named class, so parsing an id can run that
            // class's static initializers.
            this.resourceClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown class: " + className);
        }
    }

    /**
     * Round-trips with the string constructor: buildId(Foo.class, 2, 3) yields Foo's full name
     * followed by "_2_3".
     */
    public static String buildId(Class resourceClass, int width, int height) {
        return new ResourceId(resourceClass, width, height).toId();
    }

    public String toId() {
        // getName gives the binary name, which Class.forName accepts back. Nested classes appear
        // with '$', and no underscore needs escaping, because parsing splits on the last two
        // underscores only.
        return resourceClass.getName() + "_" + width + "_" + height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceId)) {
            return false;
        }
        ResourceId resourceId = (ResourceId) o;
        if (height != resourceId.height) {
            return false;
        }
        if (width != resourceId.width) {
            return false;
        }
        // Class equality is identity, so the same class name loaded by two class loaders gives
        // unequal ids.
        if (!resourceClass.equals(resourceId.resourceClass)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = resourceClass.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "Resource(" + this.resourceClass.getName() + ", " + this.width + ", " + this
                .height + ")";
    }
}
