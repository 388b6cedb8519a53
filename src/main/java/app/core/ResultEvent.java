package app.core;

import android.content.Intent;

/** Outcome of a started screen: its result code and the data it sent back. */
public final class ResultEvent {
    public final int resultCode;
    public final Intent data;

    public ResultEvent(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
