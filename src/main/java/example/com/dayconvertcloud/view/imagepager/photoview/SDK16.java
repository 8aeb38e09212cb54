/*
 * Posts a runnable for the next animation frame using the API 16 View call.
 */
package example.com.dayconvertcloud.view.imagepager.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}

}
