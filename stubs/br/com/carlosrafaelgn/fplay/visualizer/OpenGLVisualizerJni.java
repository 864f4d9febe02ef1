// Stand-in for the native (JNI, OpenGL) visualizer view: a plain View that draws the last frame it was given as a line.
package br.com.carlosrafaelgn.fplay.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class OpenGLVisualizerJni extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] frame;

    public OpenGLVisualizerJni(Context context, int mode) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        setBackgroundColor(Color.BLACK);
    }

    public byte[] getFrame() {
        return frame;
    }

    /**
     * Takes one captured waveform frame (unsigned 8-bit samples) and redraws.
     */
    public void processFrame(byte[] data) {
        frame = data == null ? null : data.clone();
        postInvalidate();
    }

    public void setColor(int background, int color) {
        setBackgroundColor(background);
    }

    public void releaseView() {
        frame = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        byte[] data = frame;
        if (data == null || data.length < 2) {
            return;
        }
        float dx = getWidth() / (float) (data.length - 1);
        float scale = getHeight() / 256f;
        for (int i = 1; i < data.length; i++) {
            canvas.drawLine((i - 1) * dx, (data[i - 1] & 0xff) * scale, i * dx, (data[i] & 0xff) * scale, paint);
        }
    }
}
