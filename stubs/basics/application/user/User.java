// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.application.user;

/** A signed-in user. */
public class User {
  private final String name;

  public User(String name) {
    this.name = name;
  }//CNSTR

  @Override public String toString() {
    return name;
  }//toString

}//User
