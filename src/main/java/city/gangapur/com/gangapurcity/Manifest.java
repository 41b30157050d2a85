/*
 * Declares this package's C2D_MESSAGE permission name as a string constant.
 */
package city.gangapur.com.gangapurcity;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="city.gangapur.com.gangapurcity.permission.C2D_MESSAGE";
  }
}
