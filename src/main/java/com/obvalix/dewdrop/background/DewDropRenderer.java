/*
 * Draws a touch-driven dewdrop effect with OpenGL ES 2.0. A drop and a highlight appear at the
 * touch point over a lock-screen image and grow as the finger drags; when the finger lifts they
 * either shrink away or spread across the screen. Touch and setter methods only store bitmaps,
 * positions and pending flags. Each onDrawFrame turns pending bitmaps into layer textures,
 * advances the timed animation chosen by workMode and animMode, and renders one of two layer
 * stacks depending on whether a lock-screen texture exists. onSurfaceCreated must run before
 * onSurfaceChanged, and touches are ignored until the surface has changed and a lock-screen image
 * is marked ready.
 */
package com.obvalix.dewdrop.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.obvalix.common.device.gl.GlVersionDetector;
import com.obvalix.common.graphics.DisplayUtil;
import com.obvalix.common.graphics.FadeSprite;
import com.obvalix.common.graphics.RenderSurface;
import com.obvalix.common.graphics.Renderer;
import com.obvalix.common.graphics.ShaderProgram;
import com.obvalix.common.graphics.Texture;
import com.obvalix.common.graphics.types.ClearMode;
import com.obvalix.common.graphics.types.DepthPrecision;
import com.obvalix.common.graphics.types.MeshType;
import com.obvalix.common.graphics.types.Projection;
import com.obvalix.common.widget.LockDragLayerEffect;
import com.obvalix.dewdrop.R;
import com.velvavex.core.sdk.LogUtil;
import com.velvavex.core.sdk.root.RootService;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DewDropRenderer implements Renderer {

	private Context context = null;
	
	/**
	 * Built on the draw pass from lockScreenBitmap; whether it exists with a positive size
	 * decides, through isBelowViewHidden, which layer stack is drawn and how each animation ends.
	 */
	private Texture lockScreenTexture;
	private Texture dewdropTexture;
	
	private SolidBackground solidLayer = null;
	private RippleBackground backgroundLayer = null;	
	private HighlightLayer highlightLayer = null;	
	private HaloLayer haloLayer = null;
	private DropLayer dropLayer = null;
	private FadeSprite iconLayer; 

	private TransitionController transitionController = null;
	
	private RenderSurface renderSurface = null;
	private Callback callback;
	/**
	 * Radius shown from touch down until the first move, and the starting point of the
	 * drag-to-radius mapping used below dragThreshold.
	 */
	private float baseRadius;
	private int glShaderType;
	private float dropRadius;
	/**
	 * Second ellipse radius of the background layer; kept at 0.4 times dropRadius until that would
	 * pass maxOffsetY, after which it shrinks again.
	 */
	private float dropOffsetY;
	private String dewdropCachePath;
	private String overlayCachePath;
	/**
	 * Phase read by updateAnimation. 0 after reset; 1 from touch down until the first move, with
	 * the radius pinned to baseRadius; 2 while dragging, where setRadius drives the layers and
	 * updateAnimation does nothing; 3 while a timed animation runs; 4 when finished.
	 */
	private int workMode;
	/**
	 * Start time and start radius of the current timed phase; the animations measure progress and
	 * interpolate the radius from these two values.
	 */
	private long stateStartTime;
	private float startRadius;
	private float interpolatedFraction = 0.0F;

	private Bitmap dewdropBitmap = null;
	private Bitmap dewdropBitmapCopy = null;
	private Bitmap lockScreenBitmap = null;
	private Bitmap maskBitmap = null;
	private Bitmap iconBitmap;
	private String iconCachePath;
	private boolean iconActive;	
	/**
	 * Set by startTouch so that applyTextureState picks the background texture and zoom once, on
	 * the next frame where both textures exist.
	 */
	private boolean textureDirty;
	/**
	 * belowViewInvisible is changed only by the listeners passed to the Callback, once its effect
	 * ends. calledSetInvisibleBelowView and belowViewFrames delay the hide request by two frames
	 * after a touch with no lock-screen texture.
	 */
	private boolean belowViewInvisible;
	private int belowViewFrames;
	private boolean calledSetInvisibleBelowView;	
	private float iconX;
	private float iconY;
	private boolean touchActive;	
	private float maxRadius;
	private float dragThreshold;
	private float maxOffsetY;
	private float maxYRange;
	/**
	 * Timed animation used while workMode is 3. 2 shrinks the drop over 300 ms after a short drag;
	 * 3 grows it to maxRadius over 400 ms after a long drag; 4 fades a layer out over 550 ms.
	 */
	private int animMode;
	
	/**
	 * Drop-radius breakpoints in pixels for scaleForRadius. They stay 0 until onSurfaceCreated
	 * scales fixed values by densityScale, so before that any positive radius takes the last
	 * branch.
	 */
	private float curveLimit0;
	private float curveLimit1;
	private float curveLimit2;
	private float curveLimit3;
	private float curveLimit4;
	private boolean settleActive;	
	
	private int holeHeight;	
	private int holeWidth;
	
	private float densityScale;
	
	private boolean layersReady;
	

	/**
	 * Straight-line distance from the touch start to the latest point; above dragThreshold it
	 * becomes the radius directly.
	 */
	private float dragDistance;
	
	/**
	 * Set from outside and consumed on the next frame, so that textures are created inside
	 * onDrawFrame.
	 */
	private boolean lockScreenPending;
	private boolean texturesPending;
	private boolean surfaceValid;
	private boolean lockScreenReady;
	private boolean touchHeld;	
	/**
	 * While true, the next release frame records its progress as fadeStartFraction, so the release
	 * fade always begins at full alpha.
	 */
	private boolean fadeStartPending;
	private float fadeStartFraction;
	private float touchStartX;
	private float touchStartY;
	
	private AccelerateInterpolator accelerateInterpolator;
	private float currentScale;
	
	private ShaderProgram whiteHoleShader;	
	private ShaderProgram dewdropShader;
	private ShaderProgram solidShader;		
	private ShaderProgram overlayShader;
	
	private int surfaceWidth;
	private int surfaceHeight;
	
	private boolean haloEnabled;
	/**
	 * Halo alpha steps by fadeStep once per frame, starting fadeDelay ms after touch down.
	 * setIconBitmap switches to a faster fade and onTouchUp restores 300 ms and 0.2.
	 */
	private float haloAlpha;
	private float fadeStep;
	private boolean haloPending;
	private long touchStartTime;
	private float haloOffsetX;
	

	private float haloWidth;
	private float haloHeight;	
	private float haloOffsetY;
	
	private Bitmap overlayBitmap;	
	private boolean iconPending;	
	/**
	 * Makes the next touch start at the icon position and use the icon mask instead of the finger
	 * position.
	 */
	private boolean pendingIconMove;	
	private boolean pendingReset;
	private boolean dewdropBitmapPending;
	private long lastFrameTime;
	
	private long fadeDelay;

	/**
	 * Host hooks. The listeners passed to showBelowViews and hideBelowViews flip
	 * belowViewInvisible when their effect ends; showBelowViews also receives null from reset, and
	 * hideBelowViews from the settle animation.
	 */
	public interface Callback {
		boolean dispatchTouchEvent(MotionEvent event);
		
		void showBelowViews(LockDragLayerEffect.EffectListener effect);
		void hideBelowViews(LockDragLayerEffect.EffectListener effect);
	}

	/**
	 * Creates every layer up front, but they get shaders, textures and meshes only in the surface
	 * callbacks. startRadius is used as baseRadius, and threshold is the drag distance that
	 * separates release from settle.
	 */
	public DewDropRenderer(Context context, float startRadius, float threshold) {
		this.fadeStartPending = true;
		this.fadeStartFraction = 0.0F;
		this.accelerateInterpolator = new AccelerateInterpolator();
		this.lockScreenPending = false;
		this.texturesPending = false;
		this.layersReady = false;
		this.iconActive = false;
		this.iconPending = false;
		this.pendingIconMove = false;
		this.lockScreenReady = false;
		this.pendingReset = false;
		this.surfaceValid = false;
		this.touchHeld = false;
		this.maxRadius = 0.0F;
		this.dewdropBitmapPending = false;
		this.textureDirty = false;
		this.settleActive = false;
		this.curveLimit0 = 0.0F;
		this.curveLimit1 = 0.0F;
		this.curveLimit2 = 0.0F;
		this.curveLimit3 = 0.0F;
		this.curveLimit4 = 0.0F;
		this.dewdropShader = null;
		this.solidShader = null;
		this.overlayShader = null;
		this.lastFrameTime = 0L;
		this.haloEnabled = false;
		this.haloAlpha = 1.0F;
		this.fadeStep = 0.2F;
		this.haloPending = false;
		this.fadeDelay = 300L;
		this.haloHeight = 0.0F;
		this.haloLayer = null;
		this.touchStartTime = 0L;
		this.haloWidth = 0.0F;
		this.haloOffsetX = 0.0F;
		this.haloOffsetY = 0.0F;
		this.dropLayer = null;
		this.maskBitmap = null;
		this.lockScreenBitmap = null;
		this.renderSurface = null;
		this.context = context;
		this.backgroundLayer = new RippleBackground(context, true, true, ClearMode.TRANPARENT);
		this.highlightLayer = new HighlightLayer(context, true, false, ClearMode.TRANPARENT);
		this.solidLayer = new SolidBackground(context, true, false, ClearMode.TRANPARENT);
		this.haloLayer = new HaloLayer(context, true, false, ClearMode.TRANPARENT);
		this.transitionController = new TransitionController(context);
		this.dropLayer = new DropLayer(context, true, false, ClearMode.TRANPARENT);
		this.iconLayer = new FadeSprite(context, true, false, ClearMode.TRANPARENT);
		// glShaderType stays 0 when the detected version matches no case.
		switch(GlVersionDetector.detect(context)) {
			case GLES_1:
				glShaderType = 37168;
				break;
			case GLES_2:
				glShaderType = 35633;
				break;
			case GLES_3:
				glShaderType = 34624;
				break;
			default:
				break;
		}
		
		// Sets the cache names to their base form; initShadersAndCache later prefixes them with
		// the data directory.
		this.resetCachePaths();
		this.baseRadius = startRadius;
		this.dragThreshold = threshold;
	}

	/**
	 * Begins a drop at a touch point: it resets radii and alphas to their touch-down values,
	 * positions the layers, stamps the start times and enters workMode 1, where updateAnimation
	 * holds the radius at baseRadius.
	 */
	private void startTouch(float x, float y) {
		this.touchActive = true;
		this.textureDirty = true;
		this.transitionController.setState(0);
		this.iconLayer.release();
		// With no usable lock-screen texture, this schedules updateBelowViewVisibility to hide the
		// views below two frames later.
		if(this.isBelowViewHidden()) {
			this.calledSetInvisibleBelowView = true;
		}

		// a pending icon makes the drop start at the icon's position
		if(this.pendingIconMove) {
			this.pendingIconMove = false;
			this.iconActive = true;
			this.touchStartX = this.iconX;
			this.touchStartY = this.iconY;
			this.iconLayer.reload();
		} else {
			this.iconActive = false;
			this.touchStartX = x;
			this.touchStartY = y;
		}

		this.backgroundLayer.setDownPosition(this.touchStartX, this.touchStartY);
		this.highlightLayer.setPosition(this.touchStartX, this.touchStartY);
		this.dropRadius = 0.0F;
		this.dropOffsetY = 0.0F;
		this.backgroundLayer.setEllipseRadii(this.dropRadius, this.dropOffsetY);
		this.highlightLayer.setScale(0.0F, 0.0F, 1.0F);
		// Premultiplied-alpha blending while the finger is down; the release animation switches to
		// source-alpha blending when a lock-screen texture exists.
		this.highlightLayer.setBlend(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.backgroundLayer.setAlpha(1.0F);
		this.highlightLayer.setAlpha(1.0F);
		this.solidLayer.setAlpha(1.0F);
		this.dropLayer.setAlpha(1.0F);
		this.dropLayer.setPosition(this.touchStartX, this.touchStartY);
		this.dropLayer.setRadius(this.baseRadius);
		// Captured as 0 here. The release and settle animations recapture it from the current
		// dropRadius when they start.
		this.startRadius = this.dropRadius;
		this.stateStartTime = System.currentTimeMillis();
		this.touchStartTime = System.currentTimeMillis();
		this.reloadLayers();
		this.setWorkMode(1);
	}

	// piecewise linear scale of the highlight for a given drop radius
	private float scaleForRadius(float radius) {
		float scale;
		// Example with densityScale 2: curveLimit0 is 94.684, so radius 50 gives 0.23 / 94.684 *
		// 50, about 0.121. Radius 200 is below curveLimit1 (247.73) and gives 0.37 / 153.044 * 200
		// + 0.00109, about 0.485.
		if(radius >= 0.0F && radius <= this.curveLimit0) {
			this.currentScale = this.curveLimit0;
			scale = 0.23F / this.currentScale * radius;
		} else if(radius <= this.curveLimit1) {
			this.currentScale = 76.522F * this.densityScale;
			scale = 0.37F / this.currentScale * radius + 0.00108987F;
		} else if(radius <= this.curveLimit2) {
			this.currentScale = 81.48F * this.densityScale;
			scale = 0.4F / this.currentScale * radius - 0.00807484F;
		} else if(radius <= this.curveLimit3) {
			this.currentScale = 142.103F * this.densityScale;
			scale = 0.7F / this.currentScale * radius - 0.01016121F;
		} else if(radius <= this.curveLimit4) {
			this.currentScale = 107.189F * this.densityScale;
			scale = 0.5F / this.currentScale * radius + 0.05934662F;
		} else {
			this.currentScale = 145.098F * this.densityScale;
			scale = 0.7F / this.currentScale * radius - 0.000226446F;
		}

		return scale;
	}

	private void setWorkMode(int mode) {
		this.workMode = mode;
	}
	

	/**
	 * setLockScreenImages must have run first, since dewdropBitmapCopy is dereferenced; x and y
	 * are the icon's top-left corner on the mask.
	 */
	private void drawIconMask(Bitmap icon, float x, float y) {
		// The mask starts as a copy of the dewdrop copy, with the icon drawn over it.
		this.maskBitmap = dewdropBitmapCopy.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(this.maskBitmap);
		canvas.drawBitmap(icon, x, y, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
		canvas.setBitmap(null);
	}

	/**
	 * Short-drag end: the drop shrinks to nothing over 300 ms (animMode 2) from whatever radius it
	 * has now.
	 */
	private void startRelease() {
		this.setWorkMode(3);
		this.setAnimMode(2);
		this.stateStartTime = System.currentTimeMillis();
		this.startRadius = this.dropRadius;
		this.transitionController.setState(2);
	}

	private void applyLockScreenTexture() {
		// Waits while the background is zoomed into the icon view, leaving lockScreenPending set
		// so the swap happens on a later frame. A null bitmap clears the flag without building a
		// texture.
		if(!this.backgroundLayer.isZoomed() && this.lockScreenPending) {
			this.lockScreenPending = false;
			if(this.lockScreenBitmap != null) {
				LogUtil.i("quilt DewDropRenderer", "start change textures " + SystemClock.uptimeMillis());
				this.lockScreenTexture = new Texture(this.lockScreenBitmap);
				this.backgroundLayer.setTexture(this.lockScreenTexture);
				this.lockScreenReady = true;
				LogUtil.i("quilt DewDropRenderer", "end change textures " + SystemClock.uptimeMillis());
			}
		}

	}

	private void applyDewdropBitmap() {
		if(this.dewdropBitmapPending) {
			this.dewdropBitmapPending = false;
			this.solidLayer.setTexture(this.dewdropBitmap);
			this.dropLayer.setTexture(this.dewdropBitmap);
		}

	}

	private void applyIconTexture() {
		if(this.iconPending) {
			this.iconPending = false;
			this.iconLayer.setTexture(this.iconBitmap);
		}

	}

	/**
	 * Called once per frame. While held, alpha drops by fadeStep each frame after fadeDelay; with
	 * 300 ms and 0.2 it goes 1.0, 0.8, 0.6, 0.4, about 0.2, then snaps to 0. With the icon values
	 * (0, 0.5) it goes 1.0, 0.5, 0.
	 */
	private void updateHaloAlpha() {
		long currentTime = System.currentTimeMillis();
		if(this.touchHeld) {
			if(currentTime - this.touchStartTime > this.fadeDelay) {
				if(this.haloAlpha > this.fadeStep) {
					this.haloAlpha -= this.fadeStep;
					this.haloLayer.setAlpha(this.haloAlpha);
					// Requesting another frame keeps the fade running without new input; the final
					// snap to 0 or 1 requests none.
					this.renderSurface.requestRender();
				} else {
					this.haloAlpha = 0.0F;
					this.haloLayer.setAlpha(this.haloAlpha);
				}
			}
		} else if(this.haloAlpha < 0.9F) {
			this.haloAlpha += 0.1F;
			this.haloLayer.setAlpha(this.haloAlpha);
			this.renderSurface.requestRender();
		} else {
			this.haloAlpha = 1.0F;
			this.haloLayer.setAlpha(this.haloAlpha);
		}

	}

	/**
	 * Builds both textures that applyTextureState needs. Because it runs after applyTextureState
	 * in onDrawFrame, textures made here are first used on the following frame.
	 */
	private void applyPendingTextures() {
		if(this.texturesPending) {
			LogUtil.i("quilt DewDropRenderer", "start change textures " + SystemClock.uptimeMillis());
			this.texturesPending = false;
			this.solidLayer.setTexture(this.dewdropBitmap);
			this.dropLayer.setTexture(this.dewdropBitmap);
			if(this.lockScreenBitmap != null) {
				this.lockScreenTexture = new Texture(this.lockScreenBitmap);
				this.backgroundLayer.setTexture(this.lockScreenTexture);
			}

			this.dewdropTexture = new Texture(this.dewdropBitmap);
			LogUtil.i("quilt DewDropRenderer", "end change textures " + SystemClock.uptimeMillis());
		}

	}

	/**
	 * Runs once per touch once both textures exist. Without an icon, the background samples the
	 * lock screen unzoomed. With an icon, it samples the dewdrop texture through the icon mask,
	 * zoomed, and clears iconActive.
	 */
	private void applyTextureState() {
		if(this.lockScreenTexture != null && this.dewdropTexture != null && this.textureDirty) {
			this.textureDirty = false;
			if(!this.iconActive) {
				this.backgroundLayer.setLayerTexture(this.lockScreenTexture);
				this.backgroundLayer.setZoomed(false);
			} else {
				this.iconActive = false;
				this.backgroundLayer.setLayerTexture(this.dewdropTexture);
				if(!this.maskBitmap.isRecycled()) {
					this.backgroundLayer.getMaskLayer().setMask(0, 0, true, this.maskBitmap);
				}

				this.backgroundLayer.setZoomed(true);
			}
		}

	}

	private void applyOverlayTexture() {
		if(this.haloPending) {
			this.haloPending = false;
			this.haloLayer.setTexture(this.overlayBitmap);
		}

	}

	/**
	 * Builds the directory "<data dir>/data/<package>/" and deletes the dewdrop-named ".dat" files
	 * in it. It then compiles the four shader programs; onSurfaceCreated assigns three of them to
	 * layers.
	 */
	private void initShadersAndCache() {
		StringBuilder sb = new StringBuilder(Environment.getDataDirectory().getAbsolutePath());
		sb.append(File.separatorChar);
		sb.append("data");
		sb.append(File.separatorChar);
		sb.append(this.context.getPackageName());
		sb.append(File.separatorChar);

		try {
			// If the package lookup throws, the paths keep their base names.
			String appVersion = "_" + this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName + ".dat";
			this.dewdropCachePath = sb + this.dewdropCachePath + appVersion;
			this.iconCachePath = sb + this.iconCachePath + appVersion;
			this.overlayCachePath = sb + this.overlayCachePath + appVersion;
		} catch (Exception ignored) {
		}

		// delete old dewdrop cache files
		File cacheDir = new File(new String(sb));
		if(cacheDir.exists() && cacheDir.listFiles() != null && cacheDir.listFiles().length > 0) {
			for(File file : cacheDir.listFiles()) {
				String name = file.getName();
				// Keeps the last three characters of the name, so "dewdrop_x.dat" yields "dat" and
				// is deleted.
				String ext = name.substring(name.length() - 3);
				if(name.startsWith("dewdrop") && ext.matches("dat")) {
					file.delete();
				}
			}
		}

		this.whiteHoleShader = new ShaderProgram(this.context, false);
		this.whiteHoleShader.load(R.raw.whitehole_vs, R.raw.whitehole_fs);
		this.dewdropShader = new ShaderProgram(this.context, false);
		this.dewdropShader.load(R.raw.dewdrop_vs, R.raw.dewdrop_fs);
		this.overlayShader = new ShaderProgram(this.context, false);
		this.overlayShader.load(R.raw.overlay_vs, R.raw.dewdrop_transparent_fs);
		this.solidShader = new ShaderProgram(this.context, false);
		this.solidShader.load(R.raw.overlay_vs, R.raw.solid_fs);
		this.resetCachePaths();
	}

	private void resetCachePaths() {
		this.dewdropCachePath = DewDropNames.baseName;
		this.iconCachePath = DewDropNames.transparentName;
		this.overlayCachePath = DewDropNames.solidName;
	}

	/**
	 * Long-drag end: the drop grows from its current radius toward maxRadius over 400 ms (animMode
	 * 3). settleActive lets the hide request fire once.
	 */
	private void startSettle() {
		this.settleActive = true;
		this.setWorkMode(3);
		this.setAnimMode(3);
		this.stateStartTime = System.currentTimeMillis();
		this.startRadius = this.dropRadius;
		this.transitionController.setState(1);
	}

	/**
	 * True when no lock-screen texture has been built or its size is not positive.
	 */
	private boolean isBelowViewHidden() {
		return this.lockScreenTexture == null || this.lockScreenTexture.getSize() <= 0;
	}


	/**
	 * Advances the animation selected by workMode and animMode, using wall-clock time since
	 * stateStartTime. In workMode 3 it pushes the new radius into every layer and requests another
	 * frame, so the animation keeps running until a phase reaches workMode 4.
	 */
	private void updateAnimation() {
		long currentTime = System.currentTimeMillis();
		float progressT;
		switch(this.workMode) {
		case 1:
			this.dropRadius = baseRadius;
			this.dropOffsetY = 0.4F * this.dropRadius;			
			backgroundLayer.setEllipseRadii(this.dropRadius, this.dropOffsetY);
			float s = this.scaleForRadius(this.dropRadius);
			highlightLayer.setScale(s, s, 1.0F);
			backgroundLayer.setAlpha(1.0F);
			break;
		case 3:
			switch(this.animMode) {
			case 2: // release
				// AccelerateInterpolator with the default factor returns t squared. At t = 0.5 the
				// radius is startRadius * 0.75; at t = 1 it reaches 0.
				progressT = (float) (currentTime - this.stateStartTime) / 300.0F;
				if(progressT <= 1.0F) {
					this.interpolatedFraction = this.accelerateInterpolator.getInterpolation(progressT);
					this.dropRadius = this.startRadius * (1.0F - this.interpolatedFraction);
					this.dropOffsetY = 0.4F * this.dropRadius;			
					if(this.fadeStartPending) {
						this.fadeStartPending = false;
						this.fadeStartFraction = progressT;
					}
								
					// Example: if the first release frame lands at t = 0.1, then at t = 0.55 alpha
					// is 1 - 0.45 / 0.9 = 0.5, reaching 0 at t = 1.
					float backgroundAlpha = 1.0F - (progressT - this.fadeStartFraction) / (1.0F - this.fadeStartFraction);
					this.backgroundLayer.setAlpha(backgroundAlpha);
					if(!this.isBelowViewHidden()) {
						this.highlightLayer.setBlend(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);						
						this.highlightLayer.setAlpha(backgroundAlpha);
						if(this.belowViewInvisible) {
							this.callback.showBelowViews(new LockDragLayerEffect.EffectListener() {

								@Override
								public void onEffectEnd() {
									belowViewInvisible = false;
								}
							});
							// Once the views below are asked to show, the solid layer is kept
							// fully opaque for this frame.
							backgroundAlpha = 1.0F;
						}
					} else {
						this.highlightLayer.setBlend(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
					}

					this.solidLayer.setAlpha(backgroundAlpha);
				} else {
					// With a lock-screen texture the effect ends at once. Otherwise it moves to
					// the fade-out, but only after the views below are no longer marked invisible;
					// until the listener clears that flag, this branch repeats each frame.
					this.fadeStartPending = true;
					this.backgroundLayer.setAlpha(1.0F);
					this.highlightLayer.setBlend(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);									
					this.highlightLayer.setAlpha(0.0F);
					this.solidLayer.setAlpha(0.0F);		
					this.dropRadius = 0.0F;
					this.dropOffsetY = 0.0F;					
					if(!this.isBelowViewHidden()) {
						this.setWorkMode(4);
						this.release();
					} else if(!this.belowViewInvisible) {
						this.setAnimMode(4);
						this.stateStartTime = System.currentTimeMillis();
					}
					
					if(this.belowViewInvisible) {
						this.callback.showBelowViews(new LockDragLayerEffect.EffectListener() {

							@Override
							public void onEffectEnd() {
								belowViewInvisible = false;
							}
						});
					}
				}
				break;
			case 3: // settle
				// The radius runs from startRadius to maxRadius along t squared, so it speeds up
				// toward the screen-filling size.
				progressT = (float) (currentTime - this.stateStartTime) / 400.0F;
				if(progressT <= 1.0F) {
					this.interpolatedFraction = this.accelerateInterpolator.getInterpolation(progressT);
					this.dropRadius = this.startRadius + (this.maxRadius - this.startRadius) * this.interpolatedFraction;
					this.dropOffsetY = 0.4F * this.dropRadius;			
					
					// Same cap as setRadius: beyond maxYRange the vertical radius falls linearly
					// from maxOffsetY toward 0 at maxRadius.
					if(this.dropOffsetY > this.maxOffsetY) {
						this.dropOffsetY = this.maxOffsetY * ((this.maxRadius - this.dropRadius) / (this.maxRadius - this.maxYRange));
					}
					
					// This hides the views below once, shortly after the settle begins.
					// settleActive keeps it from repeating every frame.
					if(this.settleActive && progressT > 0.1F) {
						this.settleActive = false;
						callback.hideBelowViews(null);
					}
				} else if(this.isBelowViewHidden()) {
					this.setAnimMode(0);
					this.setWorkMode(4);
					this.release();
				} else {
					this.setAnimMode(4);
					this.stateStartTime = currentTime;
					this.callback.hideBelowViews(null);
					this.solidLayer.setAlpha(0.0F);
					LogUtil.i("quilt DewDropRenderer", "setAnimMode, DEWDROP_MODE_FADEOUT");
				}

				// The halo stays hidden for the whole settle, overriding updateHaloAlpha, which
				// runs earlier in the same frame.
				this.haloAlpha = 0.0F;
				this.haloLayer.setAlpha(this.haloAlpha);
				this.backgroundLayer.setAlpha(1.0F);								
				break;
			case 4: // fade out
				progressT = (float) (currentTime - this.stateStartTime) / 550.0F;
				if(progressT <= 1.0F) {
					if(this.isBelowViewHidden()) {
						// Which layer fades matches the stack drawn in onDrawFrame: the drop layer
						// without a lock-screen texture, the background with one. At t = 0.5 alpha
						// is 0.75.
						this.dropLayer.setAlpha(1.0F - this.accelerateInterpolator.getInterpolation(progressT));
					} else {
						this.backgroundLayer.setAlpha(1.0F - this.accelerateInterpolator.getInterpolation(progressT));
						LogUtil.i("quilt DewDropRenderer","dewdrop alpha = " + (1.0F - this.accelerateInterpolator.getInterpolation(progressT)));
					}
				} else {
					this.setWorkMode(4);
					this.release();
				}
				break;		
			default:
				break;
			}

			// The radii computed by the chosen animation are applied to all three shaped layers
			// here.
			backgroundLayer.setEllipseRadii(this.dropRadius, this.dropOffsetY);
			this.dropLayer.setRadius(this.dropRadius);
			float scale = this.scaleForRadius(this.dropRadius);
			highlightLayer.setScale(scale, scale, 1.0F);
			this.renderSurface.requestRender();
			break;
		case 4:
			this.setWorkMode(4);
			break;
		default:
			break;
		}
		
		// Applied on every frame, so the drop layer follows dropRadius in every mode, including
		// modes 1 and 2.
		this.dropLayer.setRadius(this.dropRadius);
	}

	// hides the view below two frames after the touch started on a hidden below view
	private void updateBelowViewVisibility() {
		// The counter delays hiding the views below by two drawn frames after the touch, then
		// resets so the next touch counts again.
		if(this.calledSetInvisibleBelowView) {
			// Counts onDrawFrame calls, not time. The hide request goes out on the second frame
			// and then the counter resets.
			++this.belowViewFrames;
			if(this.belowViewFrames >= 2) {
				this.belowViewInvisible = false;
				this.callback.hideBelowViews(new LockDragLayerEffect.EffectListener() {

					@Override
					public void onEffectEnd() {
						belowViewInvisible = true;
					}
				});
				this.belowViewFrames = 0;
				this.calledSetInvisibleBelowView = false;
			}
		}
	}


	/**
	 * Calls release on all six layers. It runs after the animations finish and at the end of both
	 * surface callbacks.
	 */
	@Override
	public void release() {
		this.backgroundLayer.release();
		this.solidLayer.release();
		this.highlightLayer.release();
		this.haloLayer.release();
		this.dropLayer.release();
		this.iconLayer.release();
	}



	/**
	 * Used while dragging. Example with densityScale 2 on a 1080 x 1920 display: maxOffsetY is
	 * 180, maxYRange is 450 and maxRadius is about 5727.6. Radius 1000 gives 0.4r = 400, which is
	 * over the cap, so the offset is 180 * 4727.6 / 5277.6, about 161.
	 */
	public void setRadius(float radius) {
		dropRadius = radius;
		dropOffsetY = dropRadius * 0.4F;
		
		if(this.dropOffsetY > this.maxOffsetY) {
			this.dropOffsetY = this.maxOffsetY * ((this.maxRadius - this.dropRadius) / (this.maxRadius - this.maxYRange));
		}
		
		backgroundLayer.setEllipseRadii(this.dropRadius, this.dropOffsetY);
		
		float s = this.scaleForRadius(this.dropRadius);
		highlightLayer.setScale(s, s, 1.0F);
		this.setWorkMode(2);
	}

	/**
	 * Only stores the bitmap; applyLockScreenTexture builds the texture on a later frame once the
	 * background is not zoomed. A null bitmap leaves the earlier one in place.
	 */
	public void setLockScreenBitmap(Bitmap bitmap) {
		if(bitmap == null) {
			LogUtil.e("quilt DewDropRenderer", "setLockScreenImageDewDrop() Bitmap is null");
			return;
		}

		this.lockScreenBitmap = bitmap;
		this.lockScreenPending = true;
	}

	/**
	 * Ignored until the surface has changed and a lock-screen image is ready. It prepares the icon
	 * mask and position for the next touch and switches the halo to the fast fade.
	 */
	public void setIconBitmap(Bitmap bitmap, float x, float y) {

		if(!surfaceValid || !lockScreenReady)
			return;

		if(bitmap == null) {
			LogUtil.e("quilt DewDropRenderer","setIcon() Bitmap is null");
			return;
		}

		pendingIconMove = true;
		textureDirty = false;
		iconActive = false;
		iconX = x;
		iconY = y;
		iconLayer.setPosition(iconX, iconY);

		iconBitmap = bitmap;
		iconPending = true;
		// Centres the icon on (x, y): a 64 x 64 icon at (300, 500) is drawn at (268, 468).
		drawIconMask(bitmap, x - bitmap.getWidth() / 2.0F, y - bitmap.getHeight() / 2.0F);
		iconActive = true;

		fadeDelay = 0;
		fadeStep = 0.5F;
	}

	/**
	 * A null dewdrop bitmap rejects the whole call. The dewdrop bitmap is kept twice: the first
	 * feeds the layer textures, the copy is the base of every icon mask.
	 */
	public void setLockScreenImages(Bitmap lockScreen, Bitmap dewdrop) {

		if(dewdrop == null) {
			LogUtil.e("quilt DewDropRenderer", "setLockScreenImage() Bitmap is null");
			return;
		}
		// A null lock screen on a rooted device leaves the earlier lock-screen bitmap and
		// readiness as they were.
		if(lockScreen != null || !RootService.hasRoot()) {
			lockScreenBitmap = lockScreen;
			lockScreenReady = true;
		}

		dewdropBitmap = dewdrop;
		dewdropBitmapCopy = Bitmap.createBitmap(dewdrop);
		texturesPending = true;
	}

	@Override
	public void setRenderSurface(RenderSurface renderSurface) {
		if(renderSurface == null) {
			LogUtil.e("quilt DewDropRenderer", "setSurfaceView() surfaceView is null");
			return;
		}

		this.renderSurface = renderSurface;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouchDown(float x, float y, float pressure) {
		LogUtil.i("touchDown", "mIsSurfaceChanged = " + surfaceValid + ", mIsSetLockScreenImage = " + lockScreenReady);
		if(!surfaceValid || !lockScreenReady)
			return true;

		touchHeld = true;
		startTouch(x, y);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return callback.dispatchTouchEvent(ev);
	}

	@Override
	public void reset() {
		// This shows the views below again and returns to workMode 0 with a zero radius, so the
		// next touch starts from scratch.
		callback.showBelowViews(null);
		belowViewInvisible = false;
		setWorkMode(0);
		setAnimMode(0);
		touchStartX = 0;
		touchStartY = 0;
		iconActive = false;
		touchActive = false;
		textureDirty = false;
		iconX = 0;
		iconY = 0;
		dropRadius = 0;
		dropOffsetY = 0;
		backgroundLayer.setEllipseRadii(dropRadius, dropOffsetY);
		highlightLayer.setScale(0, 0, 1);
		backgroundLayer.setZoomed(false);
		highlightLayer.release();
		iconLayer.setPosition(iconX, iconY);
	}

	@Override
	public boolean onTouchMove(float x, float y, float pressure) {
		if(surfaceValid && !touchActive) {
			onTouchDown(x, y, 0);
		} else if(touchActive) {
			dragDistance = (float) Math.sqrt((x - touchStartX) * (x - touchStartX) + (y - touchStartY) * (y - touchStartY));

			if(this.dragDistance > this.dragThreshold) {
				this.setRadius(this.dragDistance);
			} else {
				// Below the threshold, distance maps linearly from baseRadius to dragThreshold:
				// with base 40 and threshold 200, a 100 px drag gives 40 + 0.8 * 100 = 120, and
				// 200 px gives 200, meeting the branch above.
				this.setRadius(baseRadius + ((dragThreshold - baseRadius) / dragThreshold) * (dragDistance));
			}
		}

		return true;
	}

	/**
	 * Drops the bitmap and surface references. Layers and textures are left as they are.
	 */
	public void recycle() {
		this.transitionController.release();
		this.dewdropBitmap = null;
		this.dewdropBitmapCopy = null;
		this.iconBitmap = null;
		this.maskBitmap = null;
		this.overlayBitmap = null;
		this.lockScreenBitmap = null;
		this.renderSurface = null;
	}

	@Override
	public void onTouchUp(float x, float y, float pressure) {
		if(this.touchActive) {
			this.touchHeld = false;
			this.fadeDelay = 300L;
			this.fadeStep = 0.2F;
			this.dragDistance = (float) Math.sqrt((x - this.touchStartX) * (x - this.touchStartX) + (y - this.touchStartY) * (y - this.touchStartY));
			if(this.dragDistance > this.dragThreshold) {
				this.startSettle();
			} else {
				this.startRelease();
			}
		}
	}

	/**
	 * Until an image is set again, touches and setIconBitmap are ignored.
	 */
	public void clearLockScreenFlag() {
		lockScreenReady = false;

	}

	/**
	 * Reloads the halo layer only when haloEnabled is set.
	 */
	public void reloadLayers() {
		backgroundLayer.reload();
		layersReady = false;
		solidLayer.reload();
		highlightLayer.reload();
		dropLayer.reload();
		if(haloEnabled)
			haloLayer.reload();
	}

	/**
	 * On a device without root, a ready surface is enough.
	 */
	public boolean isReady() {
		return surfaceValid && (lockScreenReady || !RootService.hasRoot());
	}



	@Override
	public void onDrawFrame(GL10 gl) {
		this.applyLockScreenTexture();
		this.applyDewdropBitmap();
		this.applyTextureState();
		this.applyPendingTextures();
		this.applyOverlayTexture();
		this.applyIconTexture();
		this.updateBelowViewVisibility();
		GLES20.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
		
		this.updateHaloAlpha();
		this.updateAnimation();
		
		if(!this.isBelowViewHidden()) {
			LogUtil.i("quilt DewDropRenderer", "onDrawFrame");
			this.solidLayer.render();
			this.haloLayer.render();
			this.backgroundLayer.render();
			this.highlightLayer.render();
		} else {
			// Keeps the drop and highlight collapsed from touch down until the hide listener marks
			// the views below as invisible.
			if(this.calledSetInvisibleBelowView || !this.belowViewInvisible) {
				this.dropLayer.setRadius(0.0F);
				this.highlightLayer.setScale(0.0F, 0.0F, 1.0F);
			}

			LogUtil.i("quilt DewDropRenderer","onDrawFrame, scale = " + this.dropLayer.getScale() + ", " + this.highlightLayer.getScale() + ", mCalledSetInVisibleBelowView = "
					+ calledSetInvisibleBelowView + ", mBelowViewInvisible = " + belowViewInvisible);
			this.dropLayer.render();
			this.haloLayer.render();
			this.iconLayer.render();
			this.highlightLayer.render();
		}

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		LogUtil.i("quilt DewDropRenderer", "onSurfaceChanged");
		surfaceWidth = width;
		surfaceHeight = height;
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		
		backgroundLayer.setupSpace(Projection.FRUSTUM, surfaceWidth, surfaceHeight);		
		backgroundLayer.buildMesh(MeshType.CUSTOM_MESH, 0, 0, surfaceWidth, surfaceHeight, 100);
		
		this.highlightLayer.setupSpace(Projection.ORTHO, this.surfaceWidth, this.surfaceHeight);
		// The highlight quad takes the size of the hole bitmap read in onSurfaceCreated, which is
		// why that callback must come first.
		this.highlightLayer.buildMesh(MeshType.PLANE, 0, 0, this.holeWidth, this.holeHeight, -1);
		
		this.solidLayer.setupSpace(Projection.ORTHO, this.surfaceWidth, this.surfaceHeight);
		this.solidLayer.buildMesh(MeshType.PLANE, 0, 0, this.surfaceWidth, this.surfaceHeight, -1);
		
		this.dropLayer.setupSpace(Projection.FRUSTUM, this.surfaceWidth, this.surfaceHeight);
		this.dropLayer.buildMesh(MeshType.PLANE_MESH, 0.0F, 0.0F, this.surfaceWidth, this.surfaceHeight, 100);
		
		this.haloLayer.setupSpace(Projection.ORTHO, this.surfaceWidth, this.surfaceHeight);
		this.haloLayer.buildMesh(MeshType.PLANE, 0.0F, 0.0F, this.haloWidth, this.haloHeight, -1);
		this.haloLayer.setOffset(this.haloOffsetX, this.haloOffsetY);
		
		this.iconLayer.setupSpace(Projection.ORTHO, this.surfaceWidth, this.surfaceHeight);
		// The icon quad is a fixed 64 x 64, whatever the size of the icon bitmap.
		this.iconLayer.buildMesh(MeshType.PLANE, 0.0F, 0.0F, 64.0F, 64.0F, -1);

		// From here on, touches are accepted as long as a lock-screen image is also ready.
		surfaceValid = true;
		transitionController.init();
		layersReady = true;
		release();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LogUtil.i("quilt DewDropRenderer", "onSurfaceCreated");
 
		surfaceValid = false;
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		GLES20.glEnable(GL10.GL_TEXTURE_2D);
		GLES20.glEnable(GL10.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GL10.GL_LEQUAL);
		GLES20.glEnable(GL10.GL_CULL_FACE);
		GLES20.glCullFace(GL10.GL_BACK);
		initShadersAndCache();
		this.backgroundLayer.setShader(this.dewdropShader);
		Bitmap bitmap = DisplayUtil.createFilledBitmap(16, 16, Bitmap.Config.ARGB_8888, 0);
		this.backgroundLayer.setTexture(bitmap, true);
		this.highlightLayer.setShader(this.overlayShader);
		Bitmap highlightBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.dewdrop_hole);

		if(highlightBitmap == null) {
			LogUtil.e("quilt DewDropRenderer", "onSurfaceCreated() bitmap is null");
		} else {
			// If the hole bitmap fails to decode, holeWidth and holeHeight keep their earlier
			// values, which start at 0.
			this.holeWidth = highlightBitmap.getWidth();
			this.holeHeight = highlightBitmap.getHeight();
			this.highlightLayer.setTexture(highlightBitmap, true);
			this.highlightLayer.setDepthPrecision(DepthPrecision.LOW_LEVEL_DEPTH);
		}
		
		this.haloLayer.setShader(this.overlayShader);
		Bitmap haloBitmap = DisplayUtil.createFilledBitmap(16, 16, Bitmap.Config.ARGB_8888, 0);
		// Halo size comes from the placeholder only when no size was set earlier, giving 16 x 16.
		if(Float.compare(this.haloWidth, 0.0F) == 0) {
			this.haloWidth = haloBitmap.getWidth();
			this.haloHeight = haloBitmap.getHeight();
		}
		this.haloLayer.setTexture(haloBitmap, true);
		this.solidLayer.setShader(this.overlayShader);
		
		Bitmap rippleBitmap = DisplayUtil.createFilledBitmap(16, 16, Bitmap.Config.ARGB_8888, 0);
		this.solidLayer.setTexture(rippleBitmap, true);
		this.solidLayer.setDepthPrecision(DepthPrecision.LOW_LEVEL_DEPTH);
		this.dropLayer.setShader(this.whiteHoleShader);
		
		Bitmap dropBitmap = DisplayUtil.createFilledBitmap(16, 16, Bitmap.Config.ARGB_8888, 0);
		this.dropLayer.setTexture(dropBitmap, true);
		this.iconLayer.setShader(this.overlayShader);
		Bitmap iconBitmap = DisplayUtil.createFilledBitmap(16, 16, Bitmap.Config.ARGB_8888, 0);
		this.iconLayer.setTexture(iconBitmap, true);
		DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
		// Scale relative to 160 dpi, e.g. 480 dpi gives 3.
		this.densityScale = displayMetrics.densityDpi / 160.0F;
		
		int screenDiagonalSquared = displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels;
		// 1.3 times the screen diagonal, further scaled by density: 1080 x 1920 at densityScale 2
		// gives 2202.9 * 1.3 * 2, about 5727.6.
		this.maxRadius = 1.3F * (float) Math.sqrt(screenDiagonalSquared) * this.densityScale;
		
		this.curveLimit0 = 47.342F * this.densityScale;
		this.curveLimit1 = 123.865F * this.densityScale;
		this.curveLimit2 = 205.346F * this.densityScale;
		this.curveLimit3 = 265.969F * this.densityScale;
		this.curveLimit4 = 373.158F * this.densityScale;
		this.maxOffsetY = 90.0F * this.densityScale;
		// The radius at which 0.4 times the radius equals maxOffsetY, so the capped offset formula
		// is continuous there.
		this.maxYRange = this.maxOffsetY / 0.4F;
		
		this.release();
	}


	public void onResume() {

	}

	private void setAnimMode(int mode) {
		animMode = mode;
	}

}
