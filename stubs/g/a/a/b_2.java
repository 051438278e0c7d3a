// Stand-in for the bottom-sheet menu dialog library (g.a.a, not served): the tapped menu item.
package g.a.a;

/** A tapped item of the bottom-sheet menu. */
public class b_2 {

    public final int id;
    public final int index;

    public b_2(int id, int index) {
        this.id = id;
        this.index = index;
    }

    /** The item's id. */
    public int a() {
        return id;
    }

    /** The item's index in the menu. */
    public int b() {
        return index;
    }
}
