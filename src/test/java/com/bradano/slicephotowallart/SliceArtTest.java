/*
 * Checks SliceArt.createArt and PhotoEffect under Robolectric by sampling pixels. Each art build
 * writes a solid 700x700 JPEG and builds from one SliceComp whose fields the test changes between
 * calls. Before any background, frame-effect or watermark check, the helper art() asserts the
 * 850x850 size and the photo colour at the centre. The effect test checks name lookup without
 * case, that some names return the very input bitmap, and the order of the list item labels.
 */
package com.bradano.slicephotowallart;

import static com.bradano.slicephotowallart.TestSupport.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SliceArtTest {
	/**
	 * Every art build expects this colour at the centre (425, 425), where the masked photo shows.
	 */
	private static final int PHOTO = Color.rgb(200, 120, 60);
	private final Context context = RuntimeEnvironment.getApplication();

	/** A 700x700 photo, the size of frame/big/01.png, a disc drawn in the middle of the art. */
	private Uri photo() throws Exception {
		// Rewrites the same photo.jpg on each call. JPEG is lossy, so the checks use assertColor's
		// tolerance rather than exact equality.
		return TestSupport.writeJpeg(new File(context.getFilesDir(), "photo.jpg"), TestSupport.solid(700, 700, PHOTO));
	}

	private Bitmap art(SliceComp sc, boolean watermark) throws Exception {
		// The size and centre checks run on every build, so each case below also guards them.
		Bitmap art = SliceArt.createArt(sc, photo(), context, watermark);
		assertEquals(850, art.getWidth());
		assertEquals(850, art.getHeight());
		assertColor(PHOTO, art.getPixel(425, 425));
		return art;
	}

	@Test
	public void photoIsCutByTheMaskOverEachBackground() throws Exception {
		SliceComp sc = new SliceComp();
		// (100, 100) lies in the photo's square but outside the disc, so it shows the background.
		assertEquals(0, Color.alpha(art(sc, false).getPixel(100, 100)));

		// The same SliceComp is changed in place, and the next art() call builds with the new
		// fields.
		sc.backgroundType = SliceComp.BG_COLOR;
		sc.colorBg1 = Color.BLUE;
		assertColor(Color.BLUE, art(sc, false).getPixel(100, 100));

		sc.backgroundType = SliceComp.BG_GRADIENT;
		sc.colorBg1 = Color.RED;
		sc.colorBg2 = Color.BLUE;
		Bitmap gradient = art(sc, false);
		// Row 0 and row 849 show the gradient running from colorBg1 at the top to colorBg2 at the
		// bottom.
		assertColor(Color.RED, gradient.getPixel(5, 0));
		assertColor(Color.BLUE, gradient.getPixel(5, 849));

		sc.backgroundType = SliceComp.BG_IMAGE;
		sc.bgPath = "bg/sky/big/1.jpg";
		assertColor(Color.parseColor("#90caf9"), art(sc, false).getPixel(100, 100));
	}

	@Test
	public void frameEffectLayerAndWatermarkOnlyWhenAsked() throws Exception {
		SliceComp sc = new SliceComp();
		// The glow disc is 760 wide, the mask 700: a ring of glow shows around the cut.
		assertEquals(0, Color.alpha(art(sc, false).getPixel(60, 425)));
		// The glow disc spans x 45 to 805 and the 700 mask spans 75 to 775. So x 60 is transparent
		// by default and takes the glow colour with FRAME_GLOW.
		sc.frameEffect = SliceComp.FRAME_GLOW;
		assertColor(Color.parseColor("#ffeb3b"), art(sc, false).getPixel(60, 425));

		// The watermark's box lies outside the disc, at the lower right.
		assertEquals(0, Color.alpha(art(sc, false).getPixel(625, 770)));
		// Only alpha is checked, so any visible watermark pixel at this point passes.
		assertTrue(Color.alpha(art(sc, true).getPixel(625, 770)) > 0);
	}

	@Test
	public void effectNamesMatchWithoutCaseAndTheListHasFourteenInOrder() {
		Bitmap bm = TestSupport.solid(2, 2, Color.rgb(100, 150, 200));
		// Worked: rgb(100,150,200) under "warm red" gives rgb(130,150,200), with red raised by 30
		// and the other channels kept. "Swap" exchanges red and blue.
		assertEquals(Color.rgb(130, 150, 200), PhotoEffect.getPhotoEffect(bm, "warm red").getPixel(0, 0));
		assertEquals(Color.rgb(200, 150, 100), PhotoEffect.getPhotoEffect(bm, "Swap").getPixel(0, 0));
		// assertSame: NORMAL and "BLUR" hand back the input bitmap itself, not a new one.
		assertSame(bm, PhotoEffect.getPhotoEffect(bm, PhotoEffect.NORMAL));
		assertSame(bm, PhotoEffect.getPhotoEffect(bm, "BLUR"));

		ArrayList<String> names = new ArrayList<>();
		for (GridItem item : PhotoEffect.getListEffectItem(bm)) {
			names.add(item.text);
		}
		// assertEquals on two lists compares element by element, so both the labels and their
		// order must match.
		assertEquals(Arrays.asList("NORMAL", "OVERLAY", "SCREEN", "SOFT", "GREYSCALE", "CONTRAS", "POLAROID",
				"SEPIA_RED", "SEPIA_BLUE", "SEPIA_YELLOW", "SWAP", "WARM RED", "WARM GREEN", "WARM BLUE"), names);
	}
}
