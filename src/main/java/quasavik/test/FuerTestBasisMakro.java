/*
 * Gives tests a BasisMakro instance through a no-argument constructor.
 */
package quasavik.test;

import quasavik.sas.BasisMakro;

/**
 * Hilfsklasse für Unit-Tests.
 *
*/

public class FuerTestBasisMakro extends BasisMakro {

  public FuerTestBasisMakro() {
    super();
  }
}
