package app.ui.dialog;

/** Last star rating selected in the rating dialog. */
public final class RatingStore {
   /**
    * Starts at 5.0 and is shared by every dialog instance, so submit without touching the bar
    * passes the half-star check.
    */
   private static double stars = 5.0;

   public static final double getStars() {
      return stars;
   }

   public static final void setStars(double stars) {
      RatingStore.stars = stars;
   }
}
