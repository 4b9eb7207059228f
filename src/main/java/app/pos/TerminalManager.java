package app.pos;

import android.content.Context;

import androidx.appcompat.widget.ActionMenuView;

import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import actionbar.WindowWrapper;
import app.actions.TerminalStatusListener;
import bidi.DirectionalityConstants;
import bidi.TextDirectionProvider;
import menu.MenuBuilder;
import menu.MenuCallback;
import menu.MenuPopup;
import ui.ActivityHolder;

/**
 * Serves several roles by constructor: terminal setup singleton, menu close callback for a
 * WindowWrapper owner, and text direction check for a TextDirectionProvider owner. The owner's
 * type must match the role, or the casts throw.
 */
public final class TerminalManager implements MenuCallback {
    public static TerminalManager instance;
    public boolean initializing;
    public Object owner;

    public TerminalManager() {
    }

    public static synchronized TerminalManager getInstance() {
        if (instance == null) {
            instance = new TerminalManager();
        }
        return instance;
    }

    /**
     * Does nothing unless the terminal was initialized; resets the flag so a later init attempt is
     * not blocked.
     */
    public void clearCredentials() {
        if (Terminal.isInitialized()) {
            Terminal.getInstance().disconnectReader(new DisconnectReaderCallback());
            Terminal.getInstance().clearCachedCredentials();
            this.initializing = false;
            System.out.println("Terminal credentials cleared.");
        }
    }

    public boolean isInitializing() {
        return initializing;
    }

    public void initTerminal(Context context, StripeTokenProvider stripeTokenProvider,
                             TerminalStatusListener terminalStatusListener, ActivityHolder activityHolder) {
        // The terminal can be initialized only once, so a repeat call just reports success to the
        // holder.
        if (Terminal.isInitialized()) {
            if (activityHolder != null) {
                activityHolder.onInitResult(true);
                return;
            }
            return;
        }
        try {
            owner = stripeTokenProvider;
            // Set before init so other code sees setup in progress; a failed init leaves it true.
            initializing = true;
            Terminal.init(context, LogLevel.NONE, stripeTokenProvider, terminalStatusListener, new NoOpOfflineListener());
            System.out.println("Terminal initialized successfully.");
            if (activityHolder != null) {
                activityHolder.onInitResult(true);
            }
        } catch (TerminalException e) {
            e.printStackTrace();
            System.out.println("Failed to initialize Terminal.");
            if (activityHolder != null) {
                activityHolder.onInitResult(false);
            }
        }
    }

    public TerminalManager(Object obj) {
        this.owner = obj;
    }

    public TerminalManager(TextDirectionProvider textDirectionProvider, boolean initializing) {
        this(textDirectionProvider);
        this.initializing = initializing;
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        WindowWrapper windowWrapper = (WindowWrapper) owner;
        // Guard against reentry: closing the popup below can call back into this method, and the
        // flag stops a second pass.
        if (initializing) {
            return;
        }
        initializing = true;
        ActionMenuView actionMenuView = windowWrapper.toolbarHolder.toolbar.menuView;
        androidx.appcompat.widget.m_2 presenter;
        if (actionMenuView != null && (presenter = actionMenuView.t) != null) {
            presenter.l();
            MenuPopup menuPopup = presenter.u;
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dialog.dismiss();
            }
        }
        // Tells the window callback that panel 108 was closed, after the popup has been dismissed.
        windowWrapper.windowCallback.onPanelClosed(108, menuBuilder);
        initializing = false;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ((WindowWrapper) owner).windowCallback.onMenuOpened(108, menuBuilder);
        return true;
    }

    /**
     * Needs 0 <= count <= length. Scans the first count chars for the first strong direction:
     * left-to-right gives false, right-to-left true, none found falls back to the flag.
     */
    public boolean isRtlText(CharSequence charSequence, int count) {
        if (charSequence == null || count < 0 || charSequence.length() - count < 0) {
            throw new IllegalArgumentException();
        }
        TextDirectionProvider textDirectionProvider = (TextDirectionProvider) owner;
        if (textDirectionProvider == null) {
            return isInitializing();
        }
        // 0: right-to-left, 1: left-to-right, 2: not yet determined
        int direction = 2;
        for (int index = 0; index < count && direction == 2; index++) {
            byte directionality = Character.getDirectionality(charSequence.charAt(index));
            TerminalManager defaultManager = DirectionalityConstants.defaultManager;
            // Directionality 0 is left-to-right; 1 and 2 are right-to-left and right-to-left
            // Arabic; 14 and 15 are left-to-right embed and override; 16 and 17 are right-to-left
            // embed and override.
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    direction = 0;
                    continue;
                }
                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        direction = 0;
                        continue;
                    // Weak and neutral characters leave the direction undecided, so the scan goes
                    // on.
                    default:
                        direction = 2;
                        continue;
                }
            }
            direction = 1;
        }
        if (direction == 0) {
            return true;
        }
        if (direction != 1) {
            return isInitializing();
        }
        return false;
    }
}
