// Stand-in for the Facebook SDK interface of the same name: hands activity results on to the
// Facebook callbacks registered with it. No Facebook login or share is ever started here, so no
// result belongs to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when the result belonged to a Facebook request and was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // no Facebook request is ever started, so the result is not one of ours
                    return false;
                }
            };
        }
    }
}
