package lyzt.update;

/**
 * Holds the ID of one XML resource, inlined like the string IDs.
 */
public final class R$xml
{
  public static final int file_paths = 2131886080;

  private R$xml() {}
}
