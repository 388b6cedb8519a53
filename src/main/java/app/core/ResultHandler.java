/*
 * Base handler whose handle method does nothing with the given view model.
 */
package app.core;

public class ResultHandler {

    public ResultHandler() {

    }

    public void handle(BaseViewModel destination) {

    }
}
