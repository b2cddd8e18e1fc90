package consent;

/**
 * Consent debug settings.
 */
public final class ConsentDebugSettings
{
	/**
	 * Builder to create {@link ConsentDebugSettings}.
	 */
	public static final class Builder
	{
	}

	/**
	 * Holds no settings; the builder carries no values.
	 */
	public ConsentDebugSettings(final Builder builder)
	{
	}
}
