/*
 * Holds one process-wide flag recording whether Stripe is disabled, created lazily on first
 * access.
 */
package app.pos;

// Singleton holding the Stripe disabled flag
public final class StripeSettings
{
    public static StripeSettings instance;
    public boolean disabled;

    /**
     * Synchronized so concurrent first calls create one instance; the public instance field can
     * still be replaced directly.
     */
    public static synchronized StripeSettings getInstance()
    {
        if (instance == null)
        {
            instance = new StripeSettings();
            instance.disabled = false;
        }
        return instance;
    }

    public void setDisabled(boolean ok)
    {
        System.out.println("STRIPE HAS BEEN DISABLED");
        disabled = ok;
    }
}
