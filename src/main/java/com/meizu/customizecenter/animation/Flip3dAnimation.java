package com.meizu.customizecenter.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.meizu.customizecenter.util.SystemUtils;

/**
 * Animation that interpolates translation, scale, alpha and rotation through arrays of states. A
 * Camera applies the 3D part of each frame.
 */
public class Flip3dAnimation extends Animation {
	// The values of parameters below are interpolated between different
	// values in order to produce a smooth animation.
	// Each parameter can have an array of values that defines all interpolation
	// states:
	// the animation will smoothly interpolate between these values, starting
	// from first one.

	// Translation values along each axis, one array per axis.
	private final float[] translateX;
	private final float[] translateY;
	private final float[] translateZ;

	// Scale factor values
	private final float[] scale;

	// Alpha value states
	private final float[] alpha;

	// The center values of the rotation, different states.
	private final float pivotX;
	private final float pivotY;

	// Rotation values. Each float represents rotation state in degrees around
	// the single axis chosen by the "rotateAroundY" parameter.
	private final float[] rotation;

	// however, if set to true, the animation will proceed from last values state
	// and go back to the initial one
	private final boolean reverse;

	// rotation axis (false for X, true for Y)
	private final boolean rotateAroundY;

	private int viewWidth;
	private int viewHeight;

	private int parentWidth;
	private int parentHeight;

	// true if the specified translation values are absolute, e.g.
	// expressed in pixel (e.g. translateX = 45px);
	// false if they are relative: X and Y translations are multiplied by the
	// size given to setParentSize, pivots by the view's size, Z by 1000.
	private boolean absoluteX = false;
	private boolean absoluteY = false;
	private boolean absoluteZ = false;

	// 3d camera that is used to create required transformation matrix
	private Camera camera;

    public Flip3dAnimation(float[] translateX, float[] translateY, float[] translateZ, float[] scale, float[]alpha,
                           float[] rotation, float pivotX, float pivotY, boolean rotateAroundY, boolean reverse) {
		this.translateX = translateX;
		this.translateY = translateY;
		this.translateZ = translateZ;
		this.scale = scale;
		this.alpha = alpha;
		this.rotation = rotation;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
		this.reverse = reverse;
		this.rotateAroundY = rotateAroundY;
	}

    public Flip3dAnimation(float[] translateX, float[] translateY, float[] translateZ, float[]alpha,
                           float[] rotation, float pivotX, float pivotY, boolean rotateAroundY, boolean reverse) {
        // Passes a null scale, so the scale factor stays 1 for the whole animation.
        this(translateX, translateY, translateZ, null, alpha, rotation, pivotX, pivotY, rotateAroundY, reverse);
    }

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera exists only after initialize, so applyTransformation must not run before it.
		camera = new Camera();
		this.viewWidth = width;
		this.viewHeight = height;
	}

	/**
	 * Relative X/Y translations are multiplied by this size. Until it is called both are 0, so
	 * relative translations come out as 0.
	 */
	public void setParentSize(int width, int height) {
		this.parentWidth = width;
		this.parentHeight = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float translationX;
		float translationY;
		float translationZ;
		float factorScale = 1;
		float factorAlpha;
		float degrees;

		// If this animation is marked as reverse, it will be motion from last
		// values state to the first one, so we invert the interpolation value.
		if (reverse) {
			// Reversing the time runs the state arrays from last to first.
			interpolatedTime = 1 - interpolatedTime;
		}

		// Interpolate translation values: if no values defined - they will be 0
		translationX = interpolate(translateX, interpolatedTime, 0f);
		if (!absoluteX) {
			translationX *= parentWidth;
		}
		translationY = interpolate(translateY, interpolatedTime, 0f);
		if (!absoluteY) {
			translationY *= parentHeight;
		}
		translationZ = interpolate(translateZ, interpolatedTime, 0f);
		if (!absoluteZ) {
			translationZ *= 1000f;
		}

		// Interpolate alpha value: if no values defined - it will be 1
		factorAlpha = interpolate(alpha, interpolatedTime, 1f);

        //Interpolate rotation value
        degrees = interpolate(rotation, interpolatedTime, 0f);

        float pivotXValue = pivotX, pivotYValue = pivotY;
        if (!absoluteX) {
            pivotXValue *= viewWidth;
        }
        if (!absoluteY) {
            pivotYValue *= viewHeight;
        }

        Camera camera = this.camera;
        Matrix matrix = t.getMatrix();
		camera.save();
		// Perform required transformations on camera
		if (!SystemUtils.floatEquals(translationX, 0) || !SystemUtils.floatEquals(translationY, 0) || !SystemUtils.floatEquals(translationZ, 0)) {
			// Y is negated because the Camera's Y axis points up while view Y points down.
			camera.translate(translationX, -translationY, translationZ);
		}
		if (!SystemUtils.floatEquals(degrees, 0)) {
			if (rotateAroundY) {
				camera.rotateY(degrees);
			} else {
				camera.rotateX(degrees);
			}
		}

		// Extract the transformation as a matrix
		camera.getMatrix(matrix);
		// Pairs with save above, so camera changes do not build up from frame to frame.
		camera.restore();

        //Interpolate scale
        if (scale != null) {
		    factorScale = interpolate(scale, interpolatedTime, 1f);
        }

		if (!SystemUtils.floatEquals(factorScale, 1)) {
			// preScale acts before the camera matrix, so scaling happens in view space.
			matrix.preScale(factorScale, factorScale);
		}

		if (!SystemUtils.floatEquals(degrees, 0) || !SystemUtils.floatEquals(factorScale, 1)) {
			// Rotate and scale around the pivot point.
            matrix.preTranslate(-pivotXValue, -pivotYValue);
            matrix.postTranslate(pivotXValue, pivotYValue);
		}

		t.setAlpha(factorAlpha);
	}

	/**
	 * Values are spaced evenly over [0,1]. With {0, 10, 40} and step 0.75: vStep 0.5, index 1,
	 * result 10 + 30*0.25/0.5 = 25. Null or empty returns defValue. A single value gives vStep =
	 * Infinity and index 0, so that value is returned. A step of 1 or more returns the last value.
	 */
	public static float interpolate(float[] values, float step, float defValue) {
		float value = defValue;
		if (values != null && values.length > 0) {
			float vStep = 1f / (values.length - 1);
			int index = (int) (step / vStep);
			if (index >= (values.length - 1)) {
				value = values[values.length - 1];
			} else {
				value = values[index] + ((values[index + 1] - values[index]) * (step - index * vStep) / vStep);
			}
		}
		return value;
	}

}
