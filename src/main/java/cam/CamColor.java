/*
 * Converts colors between sRGB ints and a CAM16-style appearance model, storing hue, chroma,
 * lightness J and the uniform J*, a*, b* coordinates. fromColor runs the forward path under
 * CamViewingConditions.DEFAULT: it linearizes the channels, multiplies by CamMath.srgbToXyz and
 * then xyzToCam, adapts with rgbD, compresses, and derives the opponent and appearance values.
 * fromJch skips that path and builds the uniform coordinates straight from J, C and h. toXyz runs
 * the inverse steps under caller-supplied conditions and hands the resulting X, Y, Z to
 * XyzColor.toArgb.
 */
package cam;

import android.graphics.Color;

public final class CamColor {

    /**
     * Hue in degrees; fromColor keeps it in [0, 360), while fromJch stores whatever h it is given.
     */
    public final float hue;

    public final float chroma;

    public final float j;

    /**
     * jstar = 1.7J / (1 + 0.007J); astar and bstar are M·cos(h) and M·sin(h), where M is the
     * log-compressed colorfulness.
     */
    public final float jstar;
    public final float astar;
    public final float bstar;

    public CamColor(float hue, float chroma, float j, float jstar, float astar, float bstar) {
        this.hue = hue;
        this.chroma = chroma;
        this.j = j;
        this.jstar = jstar;
        this.astar = astar;
        this.bstar = bstar;
    }

    public static CamColor fromColor(int color) {
        CamViewingConditions cc = CamViewingConditions.DEFAULT;
        float[][] mat = CamMath.srgbToXyz;

        // Each 8-bit channel goes through CamMath.linearized before the matrix products.
        float rL = CamMath.linearized(Color.red(color));
        float gL = CamMath.linearized(Color.green(color));
        float bL = CamMath.linearized(Color.blue(color));

        float x = rL * mat[0][0] + gL * mat[0][1] + bL * mat[0][2];
        float y = rL * mat[1][0] + gL * mat[1][1] + bL * mat[1][2];
        float z = rL * mat[2][0] + gL * mat[2][1] + bL * mat[2][2];

        float[][] mat2 = CamMath.xyzToCam;
        float rC = x * mat2[0][0] + y * mat2[0][1] + z * mat2[0][2];
        float gC = x * mat2[1][0] + y * mat2[1][1] + z * mat2[1][2];
        float bC = x * mat2[2][0] + y * mat2[2][1] + z * mat2[2][2];

        // Per-channel adaptation by the viewing conditions' rgbD factors.
        float rA = cc.rgbD[0] * rC;
        float gA = cc.rgbD[1] * gC;
        float bA = cc.rgbD[2] * bC;

        // Compression is 400x/(x+27.13) with x = (|c|·fl/100)^0.42; signum restores the sign that
        // abs removed, so negative responses stay negative.
        float rexp = (float) Math.pow(Math.abs(rA) * cc.fl / 100.0, 0.42);
        float gexp = (float) Math.pow(Math.abs(gA) * cc.fl / 100.0, 0.42);
        float bexp = (float) Math.pow(Math.abs(bA) * cc.fl / 100.0, 0.42);

        float rPrime = Math.signum(rA) * 400.0f * rexp / (rexp + 27.13f);
        float gPrime = Math.signum(gA) * 400.0f * gexp / (gexp + 27.13f);
        float bPrime = Math.signum(bA) * 400.0f * bexp / (bexp + 27.13f);

        // a and b are the red-green and yellow-blue opponent values; p2 feeds J, and u is the
        // divisor in t.
        float a = (float) (gPrime * -12.0 + rPrime * 11.0 + bPrime) / 11.0f;
        float b = (float) (rPrime + gPrime - bPrime * 2.0) / 9.0f;

        float u = (20.0f * rPrime + 20.0f * gPrime + 21.0f * bPrime) / 20.0f;
        float p2 = (40.0f * rPrime + 20.0f * gPrime + bPrime) / 20.0f;

        // atan2 gives degrees in (-180, 180]; e.g. -30 becomes 330 after adding 360.
        float h = (float) Math.atan2(b, a) * 180.0f / 3.1415927f;
        if (h < 0.0f) {
            h += 360.0f;
        } else if (h >= 360.0f) {
            h -= 360.0f;
        }
        float hueRadians = (h * 3.1415927f) / 180.0f;
        // J = 100·(p2·nbb/aw)^(z·surroundFactor).
        float j = ((float) Math.pow((p2 * cc.nbb) / cc.aw, cc.z * cc.surroundFactor)) * 100.0f;

        Math.sqrt(j / 100.0f);
        // Hues below 20.14 are shifted by 360 before taking cos(h in radians + 2); e.g. h = 10 is
        // evaluated as 370.
        float e_t = (float) (Math.cos((h < 20.14 ? 360.0f + h : h) * 3.141592653589793 / 180.0 + 2.0) + 3.8)
                * 0.25f * 3846.1538f * cc.nc * cc.ncb;

        float t = e_t * (float) Math.sqrt(b * b + a * a) / (u + 0.305f);
        float alpha = ((float) Math.pow(t, 0.9d)) * ((float) Math.pow(1.64d - Math.pow(0.29d, cc.n), 0.73d));

        // Chroma C = alpha·√(J/100).
        float c = alpha * ((float) Math.sqrt(j / 100.0d));
        Math.sqrt((alpha * cc.surroundFactor) / (cc.aw + 4.0f));
        // M = ln(1 + 0.0228·C·flRoot) / 0.0228, since 43.85965 is 1/0.0228.
        float m = ((float) Math.log((c * cc.flRoot * 0.0228f) + 1.0f)) * 43.85965f;
        float a_star = m * ((float) Math.cos(hueRadians));
        float b_star = m * ((float) Math.sin(hueRadians));
        // Example: J = 50 gives jstar = 85 / 1.35 ≈ 62.96.
        return new CamColor(h, c, j, j * 1.7f / ((j * 0.007f) + 1.0f), a_star, b_star);
    }

    /**
     * Needs only J, C and h; h is stored as given, without wrapping into [0, 360).
     */
    public static CamColor fromJch(float j, float c, float h) {
        CamViewingConditions cc = CamViewingConditions.DEFAULT;
        double jRatio = j / 100.0;
        Math.sqrt(jRatio);
        float awPlus4 = cc.aw + 4.0f;
        float mRaw = cc.flRoot * c;
        Math.sqrt(c / (float) Math.sqrt(jRatio) * cc.surroundFactor / awPlus4);
        float m = ((float) Math.log(mRaw * 0.0228 + 1.0)) * 43.85965f;
        double hueRadians = 3.1415927f * h / 180.0f;
        float a_star = m * ((float) Math.cos(hueRadians));
        float b_star = m * ((float) Math.sin(hueRadians));
        return new CamColor(h, c, j, 1.7f * j / ((0.007f * j) + 1.0f), a_star, b_star);
    }

    /**
     * Inverts the fromColor steps under the given conditions and returns whatever XyzColor.toArgb
     * produces for the resulting X, Y, Z.
     */
    public final int toXyz(CamViewingConditions viewingConditions) {
        float aw;
        float chroma = this.chroma;
        float j = this.j;
        // Zero chroma or zero J sets aw to 0 instead of dividing by √0.
        if (chroma == 0.0d || j == 0.0d) {
            aw = 0.0f;
        } else {
            aw = chroma / (float) Math.sqrt(j / 100.0d);
        }
        // Here aw holds C/√(J/100), and alpha recovers t by raising to 1/0.9 (1.1111…).
        float alpha = (float) Math.pow(aw / Math.pow(1.64d - Math.pow(0.29d, viewingConditions.n), 0.73d), 1.1111111111111112d);
        float h = (this.hue * 3.1415927f) / 180.0f;
        float eHue = (float) (Math.cos(2.0d + h) + 3.8d) * 0.25f;
        // Inverts the J formula, a = aw·(J/100)^(1/(surroundFactor·z)); lroot below is the
        // achromatic p2 again.
        float a = (float) Math.pow(j / 100.0d, (1.0d / viewingConditions.surroundFactor) / viewingConditions.z) * viewingConditions.aw;

        float e_t = eHue * 3846.1538f * viewingConditions.nc * viewingConditions.ncb;
        float lroot = a / viewingConditions.nbb;

        float s = (float) Math.sin(h);
        float c = (float) Math.cos(h);
        // f is the magnitude that, split by the cosine and sine of the hue, gives back a and b.
        float f = ((lroot + 0.305f) * 23.0f * alpha) / ((108.0f * alpha * s) + ((11.0f * alpha * c) + (23.0f * e_t)));
        float a2 = c * f;
        float b = s * f;

        // The 1403 matrix recovers the three compressed responses from p2, a and b.
        float h2 = ((288.0f * b) + ((451.0f * a2) + (460.0f * lroot))) / 1403.0f;
        float h3 = ((lroot * 460.0f) - (891.0f * a2) - (261.0f * b)) / 1403.0f;
        float h4 = ((lroot * 460.0f) - (a2 * 220.0f) - (6300.0f * b)) / 1403.0f;

        // Inverse compression: 2.3809… is 1/0.42; for a response of 200 the base is 200·27.13/200
        // = 27.13 before the power, and max clamps any negative base to zero.
        float rV = (100.0f / viewingConditions.fl) * Math.signum(h2) * ((float) Math.pow((float) Math.max(0.0d, (Math.abs(h2) * 27.13d) / (400.0d - Math.abs(h2))), 2.380952380952381d));
        float gV = (100.0f / viewingConditions.fl) * Math.signum(h3) * ((float) Math.pow((float) Math.max(0.0d, (Math.abs(h3) * 27.13d) / (400.0d - Math.abs(h3))), 2.380952380952381d));
        float bV = (100.0f / viewingConditions.fl) * Math.signum(h4) * ((float) Math.pow((float) Math.max(0.0d, (Math.abs(h4) * 27.13d) / (400.0d - Math.abs(h4))), 2.380952380952381d));

        // Undoes the rgbD adaptation before CamMath.camToXyz is applied.
        float rV2 = rV / viewingConditions.rgbD[0];
        float rV3 = gV / viewingConditions.rgbD[1];
        float rV4 = bV / viewingConditions.rgbD[2];

        float[][] mat = CamMath.camToXyz;
        float x = (rV2 * mat[0][0]) + (rV3 * mat[0][1]) + (mat[0][2] * rV4);
        float y = (mat[1][0] * rV2) + (rV3 * mat[1][1]) + (rV4 * mat[1][2]);
        float z2 = (rV2 * mat[2][0]) + (rV3 * mat[2][1]) + (rV4 * mat[2][2]);
        return colorspace.XyzColor.toArgb(x, y, z2);
    }
}
