/*
 * Plays the game-center calls against a live server in a small desktop window. create builds a
 * styled RankWindow on a 480x800 stage and starts the login. render then checks two fields of the
 * game every frame and moves step from 0 to 1 to 2, so each call starts only after the previous
 * answer has landed. The uploads and the ranking query are chained through listener callbacks, and
 * the ranking JSON is handed back to the render thread before it reaches the window.
 */
package com.ralrino.projectl9n.netsdk;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.ralrino.projectl9n.RalriNoMain;

import org.json.JSONArray;

/**
 * The netsdk calls in order, against the server named by -Dgamecenter.url: log in with setNet,
 * rename with setUserName, send two scores, read the ranking back and show it in a RankWindow.
 * Window: navy; other players' rows: grey; this player's rows: olive.
 */
public class RankExample extends ApplicationAdapter {
	static final String NAME = "Tester";

	/**
	 * The game is subclassed only to hook notify. Every message is printed, and RANK_NAME_REPEAT
	 * exits because otherwise userName would never become NAME and step 1 would wait forever.
	 */
	private final RalriNoMain game = new RalriNoMain() {
		@Override
		public void notify(Object obj, String msg) {
			System.out.println("game center: " + msg);
			if (msg.equals("RANK_NAME_REPEAT")) {
				System.out.println("the name " + NAME + " is taken by another player");
				Gdx.app.exit();
			}
		}
	};
	/**
	 * telNum as it stands before any answer. A different value later tells render that setNet's
	 * reply has arrived.
	 */
	private final String noPhone = game.telNum;
	private Stage stage;
	private RankWindow window;
	/**
	 * 0 waits for the login, 1 waits for the rename, and 2 means the uploads and the query are
	 * under way. step never goes back, so each stage starts once.
	 */
	private int step;

	@Override
	public void create() {
		stage = new Stage(new StretchViewport(480, 800));
		BitmapFont font = new BitmapFont();
		window = new RankWindow("", new Window.WindowStyle(font, Color.WHITE, null));
		window.setBackground(solid(400, 600, Color.NAVY));
		window.setRowBackground(solid(360, 40, Color.DARK_GRAY));
		window.setRowSelectBackground(solid(360, 40, Color.OLIVE));
		window.setBf_srank(font);
		window.setBf_sname(font);
		window.setBf_sscore(font);
		window.setRowSize(360, 40);
		window.setPosition(40, 100);
		stage.addActor(window);
		game.setNet("example-" + System.getProperty("user.name"));
	}

	@Override
	public void render() {
		// Each answer comes on a network thread and only sets a field, so the steps are polled here.
		if (step == 0 && !noPhone.equals(game.telNum)) {
			// step is set before the call so the next frame cannot start a second rename while
			// this one is pending.
			step = 1;
			game.setUserName(NAME);
		} else if (step == 1 && NAME.equals(game.userName)) {
			step = 2;
			// 1200 is uploaded first, its answer uploads 800, and that answer runs query, so the
			// ranking is read only after both scores were taken. A failed upload only prints,
			// which ends the chain.
			send("1200", () -> send("800", this::query));
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
	}

	private void send(String score, Runnable then) {
		request(l -> RalriNoNetInstance.getInstance().uploadPvpResult(score, l), result -> then.run());
	}

	private void query() {
		// The answer comes on a network thread, so postRunnable moves the window update onto the
		// render thread that draws the stage.
		request(l -> RalriNoNetInstance.getInstance().getUserPvpResult(10, l), result -> Gdx.app.postRunnable(() -> {
			System.out.println("ranking: " + result);
			try {
				// A body that is not a JSON array throws here; it is printed and the window keeps
				// its old rows.
				window.makeRank(game.userName, new JSONArray(result));
				window.setScrollPaneSize(360, 440);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
	}

	interface Call {
		void run(Net.HttpResponseListener l) throws Exception;
	}

	interface Answer {
		void take(String result);
	}

	/**
	 * Only a received response reaches answer. failed prints and cancelled does nothing, so
	 * neither continues a chain. An exception thrown by the call itself is printed and nothing
	 * further happens.
	 */
	private static void request(Call call, Answer answer) {
		try {
			call.run(new Net.HttpResponseListener() {
				public void handleHttpResponse(Net.HttpResponse r) {
					answer.take(r.getResultAsString());
				}

				public void failed(Throwable t) {
					System.out.println("game center: " + t);
				}

				public void cancelled() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static TextureRegion solid(int w, int h, Color c) {
		Pixmap p = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		p.setColor(c);
		p.fill();
		Texture t = new Texture(p);
		// The pixmap is no longer needed once its pixels are in the texture; the texture itself is
		// kept for the region.
		p.dispose();
		return new TextureRegion(t);
	}

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("netsdk rank example");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new RankExample(), config);
	}
}
