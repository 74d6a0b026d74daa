/*
 * Holds the app's custom permission name as a string constant that code can refer to.
 */
package id.drop.emma.dito;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="id.drop.emma.dito.permission.MAPS_RECEIVE";
    }
}
