package com.ralrino.projectl9n;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.ralrino.projectl9n.data.DataManager;
import com.ralrino.projectl9n.data.SaveData;

/** Headless libGDX with a mocked GL and a fixed frame time, shared by the tests. */
public final class GdxHarness {
	public static final float FRAME = 1 / 30f;

	public static void init() {
		if (Gdx.app != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return FRAME;
			}

			@Override
			public int getWidth() {
				return 480;
			}

			@Override
			public int getHeight() {
				return 800;
			}

			@Override
			public int getBackBufferWidth() {
				return 480;
			}

			@Override
			public int getBackBufferHeight() {
				return 800;
			}
		};
		((MockGraphics) Gdx.graphics).setGL20(gl);
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
	}

	/** Empties the save's preferences, so the next SaveData is a new save. */
	public static void clearSave() {
		init();
		Gdx.app.getPreferences(".savedatal9n").clear();
		Gdx.app.getPreferences(".savedatal9n").flush();
		SaveData.instance = null;
	}

	/** A new save, built by SaveData itself on emptied preferences. */
	public static SaveData newSave() {
		clearSave();
		return SaveData.getInstance();
	}

	/** A new game on an empty save, created as the desktop start creates it. */
	public static RalriNoMain start() {
		return start(null);
	}

	/**
	 * A new game on a save that starts empty and is then prepared through SaveData's own setters,
	 * so the game reads it back as a returning save.
	 */
	public static RalriNoMain start(java.util.function.Consumer<SaveData> save) {
		clearSave();
		if (save != null) {
			save.accept(SaveData.getInstance());
			SaveData.instance = null;
		}
		DataManager.instance = null;
		for (String name : new String[] { "data.StageData", "tools.GameAssets", "group.GuideCover",
				"ui.DialogShow", "animation.CGAnimation" }) {
			try {
				java.lang.reflect.Field f = Class.forName("com.ralrino.projectl9n." + name).getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		RalriNoMain game = new RalriNoMain();
		game.create();
		return game;
	}

	/** Runs the game loop for the given seconds of game time. */
	public static void step(RalriNoMain game, float seconds) {
		for (float t = 0; t < seconds; t += FRAME) {
			((HeadlessApplication) Gdx.app).executeRunnables();
			game.render();
		}
	}

	/** Runs the game until the screen is of the given class; fails after the given seconds. */
	public static <T> T until(RalriNoMain game, Class<T> screen, float seconds) {
		for (float t = 0; t < seconds && !screen.isInstance(game.getScreen()); t += FRAME)
			step(game, FRAME);
		if (!screen.isInstance(game.getScreen()))
			throw new AssertionError("no " + screen.getSimpleName() + ", still " + game.getScreen());
		return screen.cast(game.getScreen());
	}

	/** A returning save with world 0's first stage cleared, run on to the world map. */
	public static RalriNoMain startOnMap(java.util.function.Consumer<SaveData> save) {
		RalriNoMain game = start(s -> {
			s.setStageState(0, 1, 0, 0);
			if (save != null)
				save.accept(s);
		});
		until(game, com.ralrino.projectl9n.screen.MapScreen.class, 600);
		return game;
	}

	/** The value of a field of o, declared in its class or a superclass, whatever its access. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (ReflectiveOperationException e) { // declared higher up
			}
		throw new IllegalArgumentException(name);
	}

	/** Presses and releases the back key (Android keycode 4), then runs a frame. */
	public static void back(RalriNoMain game) {
		Gdx.input.getInputProcessor().keyDown(4);
		Gdx.input.getInputProcessor().keyUp(4);
		step(game, FRAME);
	}

	/** Taps the point nearest the actor's centre where the stage finds the actor (or a child). */
	public static void tapOn(RalriNoMain game, com.badlogic.gdx.scenes.scene2d.Actor a) {
		for (int r = 0; r < 8; r++)
			for (int i = -r; i <= r; i++)
				for (int j = -r; j <= r; j++) {
					com.badlogic.gdx.math.Vector2 v = a.localToStageCoordinates(
							new com.badlogic.gdx.math.Vector2(a.getWidth() * (0.5f + i / 16f), a.getHeight() * (0.5f + j / 16f)));
					com.badlogic.gdx.scenes.scene2d.Actor hit = a.getStage().hit(v.x, v.y, true);
					if (hit != null && hit.isDescendantOf(a)) {
						tap(game, v.x, v.y);
						return;
					}
				}
		throw new AssertionError("no point of " + a + " can be tapped");
	}

	/** Taps the middle of the actor, where a player taps it. */
	public static void tapMiddle(RalriNoMain game, com.badlogic.gdx.scenes.scene2d.Actor a) {
		com.badlogic.gdx.math.Vector2 v = a.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(a.getWidth() / 2, a.getHeight() / 2));
		tap(game, v.x, v.y);
	}

	/** Drags at x 240 from y0 to y1 of the stage, holds still, lets go, then runs a second. */
	public static void drag(RalriNoMain game, float y0, float y1) {
		InputProcessor input = Gdx.input.getInputProcessor();
		for (int i = 0; i <= 20; i++) {
			int y = (int) (800 - y0 - (y1 - y0) * Math.min(i, 10) / 10);
			if (i == 0)
				input.touchDown(240, y, 0, 0);
			else
				input.touchDragged(240, y, 0);
			if (i == 20)
				input.touchUp(240, y, 0, 0);
			step(game, FRAME);
		}
		step(game, 1);
	}

	/** Presses the ring plate at the given radius and drags around its centre (240,264) by the angle. */
	public static void turnRing(RalriNoMain game, float radius, float angle) {
		turnRing(game, radius, -angle / 2, angle);
	}

	/** Presses the ring plate at the given radius and angle from the centre (240,264) and drags around it by the angle. */
	public static void turnRing(RalriNoMain game, float radius, float from, float angle) {
		InputProcessor in = Gdx.input.getInputProcessor();
		for (int i = 0; i <= 10; i++) {
			float a = from + angle * i / 10f;
			int x = (int) (240 + radius * com.badlogic.gdx.math.MathUtils.cosDeg(a)),
					y = 800 - (int) (264 + radius * com.badlogic.gdx.math.MathUtils.sinDeg(a));
			if (i == 0)
				in.touchDown(x, y, 0, 0);
			in.touchDragged(x, y, 0);
			if (i == 10)
				in.touchUp(x, y, 0, 0);
			step(game, FRAME);
		}
	}

	/** Taps the current input processor at a point of the 480x800 stage, then runs a frame. */
	public static void tap(RalriNoMain game, float x, float y) {
		InputProcessor input = Gdx.input.getInputProcessor();
		input.touchDown((int) x, (int) (800 - y), 0, 0);
		input.touchUp((int) x, (int) (800 - y), 0, 0);
		step(game, FRAME);
	}
}
