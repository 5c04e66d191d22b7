/*
 * Launches the app against a stub server whose JSON data each test edits before startApp, since
 * the launch reads config, content and components from it. The tests cover the home tiles, with
 * their colours, two-column placement and a live tile that waits for its data. They cover the home
 * extras: buttons read by position, the banner, the slideshow and the background image or animated
 * background. They also cover the widget layout for a logged-in member. Small helpers read what
 * the screen shows: a tile's colour and the slideshow's highlighted dot. Another uses reflection
 * on the animation handler to count running animators, so a repeated resume or init can be seen
 * starting a second one.
 */
package com.seltetor.main;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltetor.AppTestBase;
import com.seltetor.R;
import com.seltetor.fragments.book.CustomPageContentFragment;
import com.seltetor.fragments.explore.ExploreDiningFragment;
import com.seltetor.fragments.property.PropertyOfferFragment;
import com.seltetor.fragments.welcome.HomeFragment;
import com.seltetor.fragments.welcome.LoginFragment;
import com.seltetor.fragments.widgets.HomeScreenWidgetLayoutFragment;
import com.seltetor.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4 and 5: the home tiles, the home extras and the widget layout. */
public class HomeTest extends AppTestBase {

	@Test
	public void tilesNavigateAndALiveTileWaitsForItsData() {
		// Holding the live-tile endpoint means the weather tile has no data when the home screen
		// first appears.
		server.hold = "live-tile";
		startApp(new Intent(Intent.ACTION_MAIN));
		assertEquals(Color.parseColor("#3C7A9A"), color("Weather"));
		// A tap on a live tile without data must stay on home and show a please-wait dialog
		// instead of navigating.
		tap("Weather");
		assertTrue(screen() instanceof HomeFragment);
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(wait).getMessage().toString().startsWith("Please wait a moment"));
		wait.dismiss();

		server.hold = null;
		// waitFor keeps checking until the released request fills the tile with its icon and
		// reading; the tile's label is then that reading, so the tap uses it.
		waitFor("the live tile", () -> shown().contains("☀\n25° Snow"));
		tap("25° Snow");
		assertEquals("https://weather.example/stowe-vt", pageUrl());
		back();
		// an image tile whose image can't be had keeps its icon and colour
		assertShows("❄\nSki Lodge");
		// The failed image leaves the tile's plain background, so color() still finds a
		// ColorDrawable.
		assertEquals(Color.BLACK, color("Ski Lodge"));
	}

	@Test
	public void tilesAlternateColumnsAndStackedHalvesShareOne() {
		// Each string holds label, size, stacked flag and image flag. It is split and placed into
		// a JSON literal with unquoted keys, which Gson's lenient JsonParser accepts.
		JsonArray tiles = new JsonArray();
		// label, size, stacked, image (an image tile is never stacked)
		for (String tile : new String[] { "A,Half,true,false", "B,Half,true,false", "C,Full,false,false", "D,Half,true,true", "E,Half,false,false" }) {
			String[] part = tile.split(",");
			tiles.add(JsonParser.parseString("{Label:" + part[0] + ",Size:" + part[1] + ",StackHalfSize:" + part[2] + ",UseImageBackground:" + part[3]
					+ ",ImageBackgroundUrl:'https://img.example/x.jpg',Icon:'&#x2665;',BackgroundColor:'#2F5D46',DisplayTileLabel:true,IsVisible:true}"));
		}
		server.data("sprucepeak", "components").add("HomeMenu", tiles);
		startApp(new Intent(Intent.ACTION_MAIN));
		// A and B are stacked halves sharing one slot on the left. C, a full tile, goes right. D
		// is not stacked because it uses an image, so it takes the next left slot. E goes right.
		// So slots alternate columns, while stacked halves use only one slot.
		assertEquals("♥\nA\n♥\nB\n♥\nD\n", shownText(activity.findViewById(R.id.buttons_left)));
		assertEquals("♥\nC\n♥\nE\n", shownText(activity.findViewById(R.id.buttons_right)));
	}

	@Test
	public void homeExtrasForAMemberAfterTheOnLoadLoginPrompt() {
		JsonObject config = server.data("sprucepeak", "config");
		config.addProperty("PromptLoginOnLoad", true);
		config.remove("MemberScreenConfig");
		// Forecast is a weather live tile and Member Card is gated, so the card shows only while a
		// member is logged in.
		buttons(config, "Forecast;Member Card", "/weather;/memberCard", "false;true", "Weather;None");
		JsonObject property = server.data("sprucepeak", "content").getAsJsonObject("PropertyData").getAsJsonObject("ConfigData");
		property.addProperty("HomeScreenBannerImage", "https://img.sprucepeak.example/banner.jpg");
		property.addProperty("HomeScreenBannerLink", "https://www.sprucepeak.example/winter");
		startApp(new Intent(Intent.ACTION_MAIN));

		// PromptLoginOnLoad opens the login screen before home.
		assertTrue(screen() instanceof LoginFragment);
		logIn("avery", "spruce123");
		assertTrue(screen() instanceof HomeFragment);
		// The Forecast button shows the live reading instead of its label. The other arguments
		// check the rating block and the address block with its call link.
		assertShows("☀ 25° Snow\nMember Card\nHello, Avery Marlowe\nLog out", "189\nUSD\nGuest rating\n1287 reviews",
				"7412 Mountain Road, Stowe, VT 05672\nCall\n+1 802 555 0140");
		View slideshow = activity.findViewById(R.id.home_screen_slideshow);
		assertTrue(slideshow.isShown());
		assertEquals(2, ((ViewGroup) slideshow.findViewById(R.id.view_flipper)).getChildCount());
		// The banner opens its configured link in the page view; settle lets the navigation run
		// before the URL is read.
		activity.findViewById(R.id.home_screen_banner).performClick();
		settle(1000);
		assertEquals("https://www.sprucepeak.example/winter", pageUrl());
		back();
		tap("☀ 25° Snow");
		assertEquals("https://weather.example/stowe-vt", pageUrl());
		back();
		tap("+1 802 555 0140");
		// Tapping the phone number asks for confirmation, with the number as the message, instead
		// of dialling at once.
		assertEquals("+1 802 555 0140", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		tap("Log out");
		// Logout is asynchronous, so waitFor polls until both the stored login and the greeting
		// are gone.
		waitFor("the logout", () -> !Utils.isMemberLogin(activity) && !shown().contains("Hello"));
		// the gated button is for members only
		assertShows("☀ 25° Snow\nSpruce Peak Lodge");
	}

	@Test
	public void homeBackgroundImageOrAnimatedBackground() {
		JsonObject config = server.data("sprucepeak", "config");
		JsonObject screenConfig = config.getAsJsonObject("ScreenConfig");
		screenConfig.addProperty("HasHomescreenBackgroundImage", true);
		screenConfig.addProperty("HomeScreenBackgroundImageUrl", "https://img.sprucepeak.example/home.jpg");
		config.getAsJsonArray("Screens").get(0).getAsJsonObject().getAsJsonObject("ScreenConfigDetails").addProperty("IsActive", false);
		startApp(new Intent(Intent.ACTION_MAIN));
		// the image takes the place of the logo and the slideshow
		assertFalse(activity.findViewById(R.id.header_logo).isShown());
		assertFalse(activity.findViewById(R.id.home_screen_slideshow).isShown());

		screenConfig.addProperty("HasHomescreenBackgroundImage", false);
		screenConfig.addProperty("HasAnimatedHomeBackground", true);
		screenConfig.addProperty("AnimatedHomeBackgroundImageUrl", "https://img.sprucepeak.example/panorama.jpg");
		// The same server data is edited and the app launched again, so this launch reads the
		// animated-background settings.
		startApp(new Intent(Intent.ACTION_MAIN));
		assertTrue(activity.findViewById(R.id.header_logo).isShown());
		assertShows("Welcome to Spruce Peak\nMountain lodge & spa");
	}

	@Test
	public void homeButtonListsAreReadByPosition() {
		JsonObject config = server.data("sprucepeak", "config");
		// a gated entry hides its button for a guest; the others keep their places
		buttons(config, "Card;Dining", "/memberCard;/dining", "true;false", "None;None");
		startApp(new Intent(Intent.ACTION_MAIN));
		// Entry 1 is gated, so its button is hidden for a guest. Entry 2 still sits at position 2
		// rather than moving up.
		assertFalse(activity.findViewById(R.id.home_screen_button1).isShown());
		tap("Dining");
		assertTrue(screen() instanceof ExploreDiningFragment);

		// one link: one button across the width, "Button" without a label
		buttons(config, "", "/special-offers", "", "");
		startApp(new Intent(Intent.ACTION_MAIN));
		TextView only = activity.findViewById(R.id.home_screen_button1);
		// A single link makes its button span the full width, and the second button is not shown.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, only.getLayoutParams().width);
		assertFalse(activity.findViewById(R.id.home_screen_button2).isShown());
		tap("Button");
		assertTrue(screen() instanceof PropertyOfferFragment);
	}

	@Test
	public void aSecondButtonWithoutALabelAndALinkWithMoreAfterItsId() {
		JsonObject config = server.data("sprucepeak", "config");
		// Two links and one label: the second button has no label and shows "Button". The first
		// link has parameters after its custom id, and it must still open the custom page.
		buttons(config, "Spa", "/custom&customid=101&from=home;/dining", "false;false", "None;None");
		startApp(new Intent(Intent.ACTION_MAIN));
		tap("Button");
		assertTrue(screen() instanceof ExploreDiningFragment);
		back();
		tap("Spa");
		assertTrue(screen() instanceof CustomPageContentFragment);
	}

	@Test
	public void slideshowButtonsSwipesAndTheirDot() {
		JsonObject image = new JsonObject();
		image.addProperty("ImageUrl", "https://img.sprucepeak.example/gallery/trail.jpg");
		server.data("sprucepeak", "config").getAsJsonArray("GalleryImages").add(image);
		startApp(new Intent(Intent.ACTION_MAIN));
		View slideshow = activity.findViewById(R.id.home_screen_slideshow);
		ViewFlipper flipper = slideshow.findViewById(R.id.view_flipper);
		// The gallery image added to the config is the third child of the flipper.
		assertEquals(3, flipper.getChildCount());
		slideshow.findViewById(R.id.next_button).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		// The highlighted dot follows the displayed child after each move.
		assertEquals(1, highlightedDot(slideshow));
		// a swipe to the left goes on as well
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		// Down at x=300 and up at x=100 is a 200-pixel drag to the left, which the flipper treats
		// as next.
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(2, highlightedDot(slideshow));
		// Previous steps back one image, from 2 to 1, and the dot follows.
		slideshow.findViewById(R.id.previous_button).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(1, highlightedDot(slideshow));
	}

	@Test
	public void oneAnimatedBackgroundAfterResumes() throws Exception {
		JsonObject screenConfig = server.data("sprucepeak", "config").getAsJsonObject("ScreenConfig");
		screenConfig.addProperty("HasAnimatedHomeBackground", true);
		screenConfig.addProperty("AnimatedHomeBackgroundImageUrl", "https://img.sprucepeak.example/panorama.jpg");
		startApp(new Intent(Intent.ACTION_MAIN));
		// counted at once: Robolectric plays an endless animator twice and ends it
		controller.pause().resume();
		controller.pause().resume();
		// After two pause and resume cycles, exactly one animator should still drive the scroll
		// view, so resuming must not stack another.
		assertEquals(1, runningAnimators(activity.findViewById(R.id.horizontalImageScrollView)));
	}

	@Test
	public void widgetLayoutKeepsOneAnimatedBackground() throws Exception {
		JsonObject config = server.data("sprucepeak", "config");
		config.addProperty("HomeScreenLayout", "Widgets");
		config.getAsJsonObject("ScreenConfig").addProperty("HasAnimatedHomeBackground", true);
		config.getAsJsonObject("ScreenConfig").addProperty("AnimatedHomeBackgroundImageUrl", "https://img.sprucepeak.example/panorama.jpg");
		startApp(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.menu_button).performClick();
		tap("Log In");
		logIn("avery", "spruce123");
		// The widget layout lives in a child fragment of the home screen, so it is fetched from
		// the home fragment's child manager.
		HomeScreenWidgetLayoutFragment widgets = (HomeScreenWidgetLayoutFragment) screen().getChildFragmentManager().findFragmentById(R.id.home_widget_layout_container);
		widgets.onMainViewInit();
		// Calling onMainViewInit twice copies a repeated init; it must not start a second animator
		// on the background.
		widgets.onMainViewInit();
		assertEquals(1, runningAnimators(activity.getAnimatedBackgroundScrollView()));
	}

	@Test
	public void widgetLayoutForALoggedInMember() {
		server.data("sprucepeak", "config").addProperty("HomeScreenLayout", "Widgets");
		startApp(new Intent(Intent.ACTION_MAIN));
		// For a guest, the widget container stays hidden until a member logs in.
		assertFalse(activity.findViewById(R.id.home_widget_layout_container).isShown());
		activity.findViewById(R.id.menu_button).performClick();
		tap("Log In");
		logIn("avery", "spruce123");
		assertShows("Hello, Avery Marlowe", "☕\nDining\n♨\nOffers\n♦\nMy Stay", "Summit Suite, Jan 12 - Jan 15", "★\nGold lounge access");
		View carousel = activity.findViewById(R.id.image_carousel_widget_container);
		View flipper = carousel.findViewById(R.id.view_flipper);
		assertEquals(2, ((ViewGroup) flipper).getChildCount());
		// the bottom sheet's handle expands it over the carousel
		tap("▲");
		assertFalse(carousel.isShown());
		tap("▼");
		// a tap on the carousel's first image opens its link
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Down and up at the same point make a tap, not a swipe, so the flipper opens the current
		// image's link.
		flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		settle(1000);
		assertTrue(screen() instanceof PropertyOfferFragment);
		back();
		tap("Dining");
		assertTrue(screen() instanceof ExploreDiningFragment);
		back();
		// The stay row opens a custom page rather than the reservations screens.
		tap("Summit Suite, Jan 12 - Jan 15");
		assertTrue(screen() instanceof CustomPageContentFragment);
	}

	/** The index of the slideshow's highlighted (disabled) dot. */
	private static int highlightedDot(View slideshow) {
		// A dot is highlighted by being disabled. The loop returns the first disabled index, or -1
		// if every dot is enabled.
		ViewGroup indicator = slideshow.findViewById(R.id.indicator);
		for (int i = 0; i < indicator.getChildCount(); i++) {
			if (!indicator.getChildAt(i).isEnabled()) return i;
		}
		return -1;
	}

	/** How many running animators of the main thread animate the view. */
	private static int runningAnimators(View target) throws Exception {
		// AnimationHandler is fetched by reflection, and its private mAnimationCallbacks list
		// holds the animators that currently receive frames.
		Object handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
		Field callbacks = handler.getClass().getDeclaredField("mAnimationCallbacks");
		callbacks.setAccessible(true);
		int running = 0;
		for (Object callback : (List<?>) callbacks.get(handler)) {
			// The instanceof test also skips null entries and non-animator callbacks; only running
			// ObjectAnimators aimed at this exact view are counted.
			if (callback instanceof ObjectAnimator && ((ObjectAnimator) callback).getTarget() == target && ((ObjectAnimator) callback).isRunning()) running++;
		}
		return running;
	}

	/** The colour of the home tile showing the label. */
	private int color(String label) {
		View tile = find(activity.getWindow().getDecorView(), label);
		while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
		// The tile's background must be a plain ColorDrawable, so an image background would fail
		// this cast.
		return ((ColorDrawable) tile.getBackground()).getColor();
	}

	/**
	 * Each argument is a semicolon-separated list read by position, so entry i of every list
	 * describes button i. For example, labels "Card;Dining" with gated "true;false" make button 1
	 * a gated Card and button 2 an open Dining.
	 */
	private static void buttons(JsonObject config, String labels, String links, String gated, String liveTileTypes) {
		JsonObject screenConfig = config.getAsJsonObject("ScreenConfig");
		screenConfig.addProperty("HomeScreenButtonLabel", labels);
		screenConfig.addProperty("HomeScreenButtonLink", links);
		screenConfig.addProperty("HomeScreenButtonGated", gated);
		screenConfig.addProperty("HomeScreenButtonLiveTileType", liveTileTypes);
	}
}
