/*
 * Contract for a page that can be switched on and off and that supplies the view shown for it.
 */
package app.dialogs;

import android.view.View;

public interface AlbumPage {

	void activate();

	void deactivate();

	View getAlbumView();
}
