// Stand-in for the banner slider library: the banner click listener.
package c.b;

public interface a_2 {
    void a(int position);
}
