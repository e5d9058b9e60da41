package de.jalnenix.bvmi.footmeasurement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.jalnenix.bvmi.footmeasurement.business.FootSizeInfo;
import de.jalnenix.bvmi.footmeasurement.business.Gender;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.EuropeanSizeSystem;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.EuropeanSizeSystemDeich;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.GalvelixWidthSizeSystem;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.NewbalanceWidthSizeSystem;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.Size;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.UKSizeSystem;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.UKSizeSystemDeich;
import de.jalnenix.bvmi.footmeasurement.business.sizesystem.USSizeSystem;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

public class SizeSystemTest {

    @BeforeClass
    public static void decimalPoint() {
        Locale.setDefault(Locale.US);
    }

    static FootSizeInfo foot(Gender gender, double length, double width) {
        FootSizeInfo f = new FootSizeInfo();
        f.gender = gender;
        f.length = length;
        f.width = width;
        return f;
    }

    @Test
    public void europeanTableRowsIncludeBothBoundsAndNothingOutside() {
        EuropeanSizeSystemDeich eu = new EuropeanSizeSystemDeich();
        assertEquals("39", eu.getLength(foot(Gender.Female, 243.5, 0)));
        assertEquals("39", eu.getLength(foot(Gender.Male, 250.0, 0)));
        assertEquals("40", eu.getLength(foot(Gender.Male, 250.1, 0)));
        assertEquals("18", eu.getLength(foot(Gender.Child, 108, 0)));
        assertNull(eu.getLength(foot(Gender.Male, 210.0, 0)));
        assertNull(eu.getLength(foot(Gender.Male, 330, 0)));

        Size s = eu.getSize(foot(Gender.Male, 245, 0));
        assertArrayEquals(new String[] {"38", "39", "40"}, s.sizes);
        assertEquals(1.5 / 6.5, s.digits, 1e-4);
        assertArrayEquals(new String[] {"", "18", "19"}, eu.getSize(foot(Gender.Child, 110, 0)).sizes);
        assertNull(eu.getSize(foot(Gender.Child, 100, 0)));
    }

    @Test
    public void ukTableGivesHalfSizesAndNothingOutside() {
        UKSizeSystemDeich uk = new UKSizeSystemDeich();
        assertEquals("6.5", uk.getLength(foot(Gender.Male, 250, 0)));
        assertEquals("1.0", uk.getLength(foot(Gender.Child, 101, 0)));
        assertNull(uk.getLength(foot(Gender.Child, 100.4, 0)));
        assertNull(uk.getLength(foot(Gender.Female, 0, 0)));

        Size s = uk.getSize(foot(Gender.Male, 250, 0));
        assertArrayEquals(new String[] {"6.0", "6.5", "7.0"}, s.sizes);
        assertNull(uk.getSize(foot(Gender.Male, 400, 0)));
    }

    @Test
    public void formulaSystemsAndTheirLimits() {
        Size eu = new EuropeanSizeSystem().getSize(foot(Gender.Male, 250, 0));
        assertArrayEquals(new String[] {"39", "40", "41"}, eu.sizes);
        assertEquals(0, eu.index);
        assertEquals(1.25f, eu.digits, 1e-4);

        Size uk = new UKSizeSystem().getSize(foot(Gender.Male, 250, 0));
        assertArrayEquals(new String[] {"5.5", "6.0", "6.5"}, uk.sizes);
        assertNull(new UKSizeSystem().getSize(foot(Gender.Male, 150, 0)));

        Size us = new USSizeSystem().getSize(foot(Gender.Male, 260, 0));
        assertArrayEquals(new String[] {"7.5", "8.0", "8.5"}, us.sizes);
        assertNull(new USSizeSystem().getSize(foot(Gender.Child, 320, 0)));
    }

    @Test
    public void widthSystemsPlaceTheWidthBetweenTheRowsThresholds() {
        GalvelixWidthSizeSystem galvelix = new GalvelixWidthSizeSystem();
        Size narrow = galvelix.getSize(foot(Gender.Female, 245, 85));
        assertEquals(0, narrow.index);
        assertEquals("schmal", narrow.sizes[0]);
        Size middle = galvelix.getSize(foot(Gender.Male, 245, 93));
        assertEquals(1, middle.index);
        assertEquals("mittel", middle.sizes[1]);
        assertEquals(2, galvelix.getSize(foot(Gender.Male, 245, 99)).index);
        // Every adult row's thresholds lie 6 mm apart: 102 mm is still middle at 273 mm.
        assertEquals(1, galvelix.getSize(foot(Gender.Male, 273, 102)).index);
        Size outside = galvelix.getSize(foot(Gender.Male, 400, 99));
        assertEquals(0.5f, outside.digits, 0);
        assertEquals(1, outside.index);

        NewbalanceWidthSizeSystem newbalance = new NewbalanceWidthSizeSystem();
        // Men's lengths are taken 15 mm longer: 240 reads the 255 row {92, 102, 112}.
        Size wide = newbalance.getSize(foot(Gender.Male, 240, 105));
        assertEquals("breit", wide.sizes[wide.index]);
        assertEquals(0.5f, newbalance.getSize(foot(Gender.Female, 100, 90)).digits, 0);
    }
}
