/*
 * Holds the shared log tag; readable anywhere, assignable only inside this object.
 */
package app.caltanor.follow.utils

object Constants {
     var APP_TAG = "MyApp"
          private set
}
