/*
 * Tilts each gallery child about its vertical axis and pushes it back in depth, both in proportion
 * to how far its center lies from the gallery's center. Enabling static transformations in the
 * constructor is what makes the framework call getChildStaticTransformation for every child on
 * each layout pass.
 */
package com.obvovex.qvod.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

/**
 * 封面画廊：离中心越远的图片转得越斜、退得越远
 */
public class GalleryFlow extends Gallery {

	private final Camera camera = new Camera();
	private static final int MAX_ROTATION = 60;
	private static final int MAX_ZOOM = -120;

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, android.view.animation.Transformation t) {
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int angle = 0;
		if (child.getWidth() > 0 && childCenter != center) {
			// The angle is the offset in child widths times 60. For a 200 px child whose center is
			// 100 px left of the gallery center, that is 0.5 × 60 = 30 degrees. Anything beyond
			// ±60 is clamped.
			angle = (int) ((float) (center - childCenter) / child.getWidth() * MAX_ROTATION);
			if (Math.abs(angle) > MAX_ROTATION) {
				angle = angle < 0 ? -MAX_ROTATION : MAX_ROTATION;
			}
		}
		t.clear();
		t.setTransformationType(android.view.animation.Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		int w = child.getWidth();
		int h = child.getHeight();
		camera.save();
		// The depth offset is |angle| × 120 / 60. It is 0 at the center and reaches 120 at the 60
		// degree limit.
		camera.translate(0, 0, Math.abs(angle) * -MAX_ZOOM / MAX_ROTATION);
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		// Moving the origin to the child's center before the camera matrix, and back afterwards,
		// makes the rotation pivot on the center instead of the top-left corner.
		matrix.preTranslate(-w / 2, -h / 2);
		matrix.postTranslate(w / 2, h / 2);
		camera.restore();
		return true;
	}
}
