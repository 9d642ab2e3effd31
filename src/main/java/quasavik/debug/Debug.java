package quasavik.debug;

/**
 * Einfache Testausgaben auf System.out.
 */
public class Debug
{
  private static long startTime = System.currentTimeMillis();

  private Debug()
  {
  }

  /**
   * Gibt den Text mit der seit dem letzten startTiming vergangenen Zeit aus.
   *
   * @param text Text
   */
  public static void println(String text)
  {
    System.out.println("[" + (System.currentTimeMillis() - startTime) + " ms] " + text);
  }

  /**
   * Startet die Zeitmessung neu.
   */
  public static void startTiming()
  {
    startTime = System.currentTimeMillis();
  }
}
