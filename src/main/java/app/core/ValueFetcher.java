/*
 * Command that, when called, sets the target's value to what the provider fetches for the fixed
 * key, ignoring the call arguments.
 */
package app.core;

public class ValueFetcher implements Invoker.Command {
    public final Target target;
    public final Provider provider;
    public final String key;

    public ValueFetcher(Provider owner, Target target, Provider provider, String key) {
        this.target = target;
        this.provider = provider;
        this.key = key;
    }

    @Override
    public void call(Object... value) {
        target.value = provider.fetch(key);
    }
}
