/*
 * Declares a final view model subclass that inherits everything from BaseViewModel and adds no
 * members.
 */
package app.util2;

import app.ui.base.BaseViewModel;

public final class DefaultLoader extends BaseViewModel {

}
