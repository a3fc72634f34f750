/*
 * Tests Map on its own, without a window. shot replays draw_water frame by frame, lowering the
 * power by one each frame, and counts frames until draw_water returns true. move is checked
 * against both ends of the scroll range. A separate class loader hides two resources to check how
 * the image arrays are filled.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

//--------------------------------------------------------------------------
// Class : The shot and scroll rules of Map, on level 1
//--------------------------------------------------------------------------
class MapTest {
	Map map = new Map();

	// runs a shot as Fire's LAUNCH frames do and gives the frames it took
	int shot(int angle, int power) {
		for (int frame = 1; frame < 2000; frame++) {
			// No Graphics is passed, so only the result of draw_water is used here.
			if (map.draw_water(null, angle, power)) {
				return frame;
			}
			if (power > 0) {
				power--;
			}
		}
		// 0 means the shot did not end within 1999 frames, which fails the callers' checks.
		return 0;
	}

	//-----------------------------------------------------------------------------
	@Test
	void woodGrassAndTheBottomEndAShotAndOnlyAFireBecomesASplat() {
		map.load(1);
		// falls on the grass beside the ball
		assertTrue(shot(45, 0) > 0);
		// flies over the fires into the wood
		assertTrue(shot(5, 20) > 100);
		// falls through the gap in the grass
		assertTrue(shot(30, 38) > 0);
		assertEquals(3, map.count(3));
		assertEquals(0, map.count(7));
		assertEquals(2, map.count(2));
		assertEquals(38, map.count(1));

		assertTrue(shot(5, 0) > 0);
		assertEquals(2, map.count(3));
		assertEquals(1, map.count(7));
	}

	@Test
	void theViewStaysWithinTheMap() {
		// Moving left at 0 stays at 0. 250 steps right stop at 800, and one step back gives 796, a
		// 4 px step.
		map.move(-1);
		assertEquals(0, map.xmap * 32 + map.ofx);
		for (int i = 0; i < 250; i++) {
			map.move(1);
		}
		assertEquals(800, map.xmap * 32 + map.ofx);
		map.move(-1);
		assertEquals(796, map.xmap * 32 + map.ofx);
	}

	@Test
	void aMissingImageLeavesOnlyItsOwnSlotEmpty() throws Exception {
		URL classes = Map.class.getProtectionDomain().getCodeSource().getLocation();
		// With a null parent, this loader loads its own copy of Map, so the hidden resources
		// affect only that copy.
		ClassLoader loader = new URLClassLoader(new URL[] { classes }, null) {
			public URL getResource(String name) {
				boolean missing = name.equals("gfx/grass.gif") || name.equals("map/level2.gif");
				return missing ? null : super.getResource(name);
			}
		};
		Class<?> type = loader.loadClass("Map");
		Object hidden = type.getConstructor().newInstance();
		for (String name : new String[] { "sprite", "mapbmp" }) {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			Object[] images = (Object[]) f.get(hidden);
			// Slot 1 is empty in both arrays, while sprite slot 15 and mapbmp slot 4 are still
			// loaded.
			assertNull(images[1]);
			assertNotNull(images[name.equals("sprite") ? 15 : 4]);
		}
	}
}
