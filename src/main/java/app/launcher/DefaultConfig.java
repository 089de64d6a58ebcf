/*
 * Empty final subclass of BaseViewModel that adds no state or behaviour.
 */
package app.launcher;

import app.ui.base.BaseViewModel;

public final class DefaultConfig extends BaseViewModel {

}
