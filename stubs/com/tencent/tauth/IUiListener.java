// Stand-in for the QQ SDK's result listener (QQ SDK, not served).
package com.tencent.tauth;

/** Told the outcome of a QQ request. */
public interface IUiListener {
    /** The answer, a JSONObject. */
    void onComplete(Object response);

    /** The request failed. */
    void onError(UiError error);

    /** The user cancelled. */
    void onCancel();
}
