package visit;

/** Visits the parts of a structure that accept it. */
public interface Visitor {
}
