package quasavik.util;

import javax.swing.SwingUtilities;

/**
 * Fuehrt construct() in einem eigenen Thread aus und ruft danach
 * finished() im Event-Dispatch-Thread auf.
 */
public abstract class SwingWorker
{
  private final Thread thread;

  public SwingWorker()
  {
    thread = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          construct();
        }
        finally
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              finished();
            }
          });
        }
      }
    });
  }

  /**
   * Die Arbeit ausserhalb des Event-Dispatch-Threads.
   *
   * @return Ergebnis
   */
  public abstract Object construct();

  /**
   * Wird nach construct() im Event-Dispatch-Thread aufgerufen.
   */
  public void finished()
  {
  }

  /**
   * Startet den Thread.
   */
  public void start()
  {
    thread.start();
  }
}
