package pcalc.core.tests.b;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

import pcalc.core.business.DistributionImpl;
import pcalc.core.common.IDistribution;

/**
 * Overview: Test xMin() xMax() xPercentil(double x) y(double x).
 * 
 */
public class DistributionImplTest   {
    /**
     * Gleichverteilung.
     */
    private IDistribution da;
    private IDistribution d1;

    /**
     * Importiere die Daten a und d1. d1 ist eine Parabel, von x= [0
     * bis 10] y = 25 - (x-5)*(x-5); Die Schleife generiert, mittels Setter, die
     * Ordinatenwerte für die Parabel in Handarbeit. Hierdurch werden
     * Fehlerursachen ausgeschlossen.
     */

    @Before
    @Test
    public void setUp() {
        // Arguments are xMin, xMax and the number of points, so the step is (6 - 1) / (6 - 1) = 1;
        // the parabola's (10 - 0) / (11 - 1) is also 1.
        da = new DistributionImpl(1.0, 6.0, 6.0);

        // Importiere eine Gleichverteilung mit den Intervallgrenzen 1 bis 6.
        // f(x) = 1/(b-a) bei x = 1 bis 6 (Intervallgrenzen ganzzahlig)
        Assert.assertFalse(da.y(0.9, 1 / 6.0));
        Assert.assertTrue(da.y(1.0, 1 / 6.0));
        Assert.assertTrue(da.y(2.0, 1 / 6.0));
        Assert.assertTrue(da.y(3.0, 1 / 6.0));
        Assert.assertTrue(da.y(4.0, 1 / 6.0));
        Assert.assertTrue(da.y(5.0, 1 / 6.0));
        Assert.assertTrue(da.y(6.0, 1 / 6.0));
        Assert.assertFalse(da.y(7.0, 1 / 6.0));

        // Importiere eine Parabel von 0 bis 10 in der Höhe 25
        d1 = new DistributionImpl(0, 10.0, 11.0);
        for (int i = 0; i <= 10; i++) {
            // This gives 0 at x = 0 and x = 10 and the peak 25 at x = 5.
            d1.y(i, 25 - (i - 5) * (i - 5));
        }

    }

    /**
     * IDistribution.delta(). Liefert die Schrittweite der Distribution.
     */
    @Test
    public void testdelta() {
        Assert.assertEquals(Double.valueOf(1.0), Double.valueOf(da.delta()));
    }

    /**
     * IDistribution.y(x) liefert 1/6 innerhalb von [1, 6] und 0 außerhalb.
     * Liefere den Y wert als Java.lang.Double
     */
    @Test
    public void testgetY() {
        Assert.assertEquals(Double.valueOf(0.0), Double.valueOf(da.y(0.0)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(1.0)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(2.0)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(3.0)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(4.0)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(5.0)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(6.0)));
        Assert.assertEquals(Double.valueOf(0.0), Double.valueOf(da.y(-1.0)));
        Assert.assertEquals(Double.valueOf(0.0), Double.valueOf(da.y(7.0)));
    }

    /**
     * Index: Bestimme den Indexwert zu einem x Bereich, auch zwischen den
     * Stützstellen und außerhalb der Grenzen.
     */
    @Test
    public void testindex() {
        // Points between the steps and outside the bounds read 0 here; 0.5 lies below xMin 1.
        Assert.assertEquals(Double.valueOf(0.0), Double.valueOf(da.y(0.5)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(1.0)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(3.0)));
        Assert
                .assertEquals(Double.valueOf(1 / 6.0), Double
                        .valueOf(da.y(6.0)));
        Assert.assertEquals(Double.valueOf(0.0), Double.valueOf(da.y(6.5)));

    }

    /**
     * Verändert einzelne y-Werte und prüft, ob scaleIntegral() das Integral
     * wieder auf 1 skaliert.
     */
    @Test
    public void testintegralScale2zero() {
        Assert.assertEquals(1.0, da.integral(), 0.0001);
        // Raising one point by 6 breaks the unit area; scaleIntegral must bring it back to 1.
        da.y(3.0, da.y(3.0) + 6.0);
        da.scaleIntegral();
        Assert.assertEquals(1.0, da.integral(), 0.0001);
        // Copying the already scaled y(2.0) into x = 3 flattens the curve again, and it must still
        // scale to 1.
        da.y(3.0, da.y(2.0));
        da.scaleIntegral();
        Assert.assertEquals(1.0, da.integral(), 0.0001);
    }

    /**
     * Skaliere das Integral und prüfe, ob die Integralsumme bei erneuter
     * Berechnung gleich bleibt.
     */
    @Test
    public void testsmooth() {
        d1.scaleIntegral();
        double iAlt = d1.integral();
        // A second call without changes must not drift from the first.
        double iNeu = d1.integral();
        Assert.assertEquals(iAlt, iNeu, 0.03);
    }

    /**
     * IDistribution.xPercentil(double y) Die Funktion liefert bei 0.0 den
     * Wert xMin() und bei 100.0 den Wert xMax().
     */
    @Test
    public void testXPercentil() {
        Assert.assertEquals(1, da.integral(), 0.000001);
        Assert.assertEquals(Double.valueOf(1.0), Double.valueOf(da
                .xPercentil(0.0)));
        // reverse Interpolation ergibt 5% Quantil
        Assert.assertEquals(1.0, da.xPercentil(5.0), 0.01);

        // erwartetes 50% Quantil
        Assert.assertEquals(3.5, da.xPercentil(50.0), 0.01);

        // erwartetes 80% Quantil
        Assert.assertEquals(5.35, da.xPercentil(80.0), 0.01);

        Assert.assertEquals(6.0, da.xPercentil(100.0), 0.01);

        // bei Werte ab 100 soll das XMax-Wert zurück gegeben werden.
        // Bsp xPercentil(101.0) = 6.0
        Assert.assertEquals(6.0, da.xPercentil(110.0), 0.1);
    }

    /**
     * Berechne von der gesamten Kurve ( ausgehend von x=xMin bis x=xMax) den
     * y-Maximum Wert. Der Graph ist eine Parabel mit Maximum 25.
     */
    @Test
    public void testYMax() {
        Assert.assertEquals(Double.valueOf(25.0), Double.valueOf(d1.yMax()));
    }

    /**
     * Untersuche, ob die String Ausgabe einen speziellen String entspricht.
     * Die Werte sind mit Tabulatoren abgetrennt.
     */
    @Test
    public void testtoString() {
        // Seven fields with comma decimals, each followed by a tab, the last one included.
        Assert.assertEquals(
                // was 10682,13: chiQuadrat of the (unscaled) parabola against the normal of its mean and sigma
                "0,00\t0,60\t0,65\t0,70\t10,00\t241842,80\t0,00\t", d1.toString());
    }

}
