package com.jalsavel.skyatdawnlw.common.render.loading;

public class ResourceId {

    public final Class resourceClass;
    public final int rowIndex;
    public final int colIndex;

    public ResourceId(Class resourceClass, int rowIndex, int colIndex) {
        super();
        if (resourceClass == null) {
            throw new IllegalArgumentException("Resource class cannot be null");
        }
        this.resourceClass = resourceClass;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }

    /**
     * Parses the toId() form className_row_col by the last two underscores, so the class name may
     * itself contain underscores. Example: "pkg.Foo_2_3" gives class pkg.Foo, row 2, col 3.
     */
    public ResourceId(String id) {
        int lastIndex = id.lastIndexOf("_");
        if (lastIndex < 0) {
            throw new IllegalArgumentException("Wrong id format: " + id);
        }
        // A second underscore must precede the last one; "Foo_3" is rejected.
        int secondLast = id.lastIndexOf("_", lastIndex - 1);
        if (secondLast < 0) {
            throw new IllegalArgumentException("Wrong id format: " + id);
        }
        String className = id.substring(0, secondLast);
        String rowStr = id.substring(secondLast + 1, lastIndex);
        String colStr = id.substring(lastIndex + 1);
        // Non-numeric parts throw NumberFormatException, a subclass of IllegalArgumentException.
        this.rowIndex = Integer.parseInt(rowStr);
        this.colIndex = Integer.parseInt(colStr);
        try {
            // Needs the binary name as returned by getName(), which is what toId() writes.
            this.resourceClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown class: " + className);
        }
    }

    public static String buildId(Class resourceClass, int rowIndex, int colIndex) {
        return new ResourceId(resourceClass, rowIndex, colIndex).toId();
    }

    /**
     * Output is read back by the String constructor.
     */
    public String toId() {
        return resourceClass.getName() + "_" + rowIndex + "_" + colIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceId)) {
            return false;
        }
        ResourceId resourceId = (ResourceId) o;
        if (colIndex != resourceId.colIndex) {
            return false;
        }
        if (rowIndex != resourceId.rowIndex) {
            return false;
        }
        if (!resourceClass.equals(resourceId.resourceClass)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = resourceClass.hashCode();
        result = 31 * result + rowIndex;
        result = 31 * result + colIndex;
        return result;
    }

    @Override
    public String toString() {
        return "Resource(" + this.resourceClass.getName() + ", " + this.rowIndex + ", " + this
                .colIndex + ")";
    }
}
