package unnamed;

import java.io.PrintStream;

public final class ResourceField extends RuntimeField {

    public Resource resource;


    public ResourceField(AbstractElement owner, int kind, int inIx, int outIx, String name) {
        super(owner, kind, inIx, outIx, name);
    }


    public ResourceField(AbstractElement owner, int kind, int inIx, int outIx, String name, Resource value) {
        super(owner, kind, inIx, outIx, name);
        this.resource = value;
    }


    public void printValue(int ind, PrintStream out) {
        if (this.resource != null) {
            if (this.resource.useOd) {
                out.print("od://"+this.resource.odName);
            } else {
                out.print(this.resource.path);
            }
        }
    }


    public void loadFrom(Field data) {
        if (data != null) {
            // Non-null data must be a TagValue; a new Resource is built from its enabled flag,
            // value and text, and replaces the old one.
            TagValue tag = (TagValue) data;
            this.resource = new Resource(tag.enabled, tag.value, tag.getText());
        }
    }


    public void copyFrom(RouteSource src) {
        // The source must be a ResourceField, not just any RouteSource; its resource is passed to
        // the Resource constructor to make this field's new resource.
        this.resource = new Resource(((ResourceField) src).resource);
    }


    public void printData(int ind, PrintStream out) {
        out.print('"');
        printValue(ind, out);
        out.print('"');
    }


    // XMT-A attribute text: quoted and escaped as a StringField writes it
    public void printCompact(int ind, PrintStream out) {
        // A null resource gives an empty string; the temporary StringField, which has no owner and
        // -1 indices, only produces the compact text.
        String text = this.resource == null ? "" : this.resource.useOd ? "od://" + this.resource.odName : this.resource.path;
        new StringField(null, -1, -1, -1, null, text).printCompact(ind, out);
    }
}
