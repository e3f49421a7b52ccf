// Stand-in for Firebase's ComponentContainer: hands out the dependencies of a component.
package A2;

public interface z_2 {
    <T> T get(Class<T> type);
}
