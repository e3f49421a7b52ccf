// Stand-in for Firebase's ComponentFactory: builds a component from its container.
package A2;

public interface f_2 {
    Object b(z_2 container);
}
