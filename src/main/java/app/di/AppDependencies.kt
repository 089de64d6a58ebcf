/*
 * Supplies the app-wide AppComponent from a Context, and passes the Application on as that
 * Context.
 */
package app.di

import Q4.AppComponent
import android.app.Application
import android.content.Context

class AppDependencies {
  fun createAppComponent(appContext: Context): AppComponent = AppComponent.getInstance(appContext)
  fun provideAppContext(application: Application): Context = application
}
