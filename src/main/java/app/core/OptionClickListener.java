package app.core;

import com.valvivo.chat.adapters.drawer.NavigationDrawerOptions;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the side drawer's taps: a menu option, or a footer contact button with the tag that names
 * the analytics event to log.
 */
public interface OptionClickListener {
    void onClickOption(@NotNull NavigationDrawerOptions option);

    void onClickContactButton(@NotNull ContactMethod contactMethod, @NotNull String tag);
}
