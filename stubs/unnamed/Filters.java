// Stand-in for the filters of an OpenGL ES renderer (not rebuilt; no GPU here): the renderer starts the
// camera preview, keeps the chosen filter and hands back/saves images unfiltered, so the filters carry
// no shader and ignore their parameters.
// Package-private top-level classes: SelfieCameraFragment, in this package, creates them directly and
// instantiates the blend filters with Class.newInstance().
package unnamed;

import android.content.Context;
import android.graphics.PointF;

import java.util.List;

class FilterGroup extends ImageFilter {
    final List<ImageFilter> filters;

    FilterGroup(List<ImageFilter> filters) {
        this.filters = filters;
    }
}

class ContrastFilter extends ImageFilter {
    ContrastFilter() {
    }

    ContrastFilter(float contrast) {
    }
}

class SharpenFilter extends ImageFilter {
    void setSharpness(float sharpness) {
    }
}

class ConvolutionFilter extends ImageFilter {
    void setConvolutionKernel(float[] kernel) {
    }
}

class SepiaFilter extends ImageFilter { }
class InvertFilter extends ImageFilter { }
class PixelationFilter extends ImageFilter { }
class SobelEdgeFilter extends ImageFilter { }
class EmbossFilter extends ImageFilter { }
class PosterizeFilter extends ImageFilter { }
class GroupStageFilter extends ImageFilter { }
class GrayscaleFilter extends ImageFilter { }
class ToneCurveFilter extends ImageFilter { }
class HueFilter extends ImageFilter { HueFilter(float value) { } }
class GammaFilter extends ImageFilter { GammaFilter(float value) { } }
class BrightnessFilter extends ImageFilter { BrightnessFilter(float value) { } }
class SaturationFilter extends ImageFilter { SaturationFilter(float value) { } }
class ExposureFilter extends ImageFilter { ExposureFilter(float value) { } }
class OpacityFilter extends ImageFilter { OpacityFilter(float value) { } }
class HighlightShadowFilter extends ImageFilter { HighlightShadowFilter(float shadows, float highlights) { } }
class MonochromeFilter extends ImageFilter { MonochromeFilter(float intensity, float[] color) { } }
class RgbFilter extends ImageFilter { RgbFilter(float red, float green, float blue) { } }
class WhiteBalanceFilter extends ImageFilter { WhiteBalanceFilter(float temperature, float tint) { } }
class VignetteFilter extends ImageFilter {
    VignetteFilter(PointF center, float[] color, float start, float end) {
    }
}

// Public no-argument constructors, for Class.newInstance().
class BlendDifferenceFilter extends BitmapFilter { public BlendDifferenceFilter() { } }
class BlendSourceOverFilter extends BitmapFilter { public BlendSourceOverFilter() { } }
class BlendColorBurnFilter extends BitmapFilter { public BlendColorBurnFilter() { } }
class BlendColorDodgeFilter extends BitmapFilter { public BlendColorDodgeFilter() { } }
class BlendDarkenFilter extends BitmapFilter { public BlendDarkenFilter() { } }
class BlendDissolveFilter extends BitmapFilter { public BlendDissolveFilter() { } }
class BlendExclusionFilter extends BitmapFilter { public BlendExclusionFilter() { } }
class BlendHardLightFilter extends BitmapFilter { public BlendHardLightFilter() { } }
class BlendLightenFilter extends BitmapFilter { public BlendLightenFilter() { } }
class BlendAddFilter extends BitmapFilter { public BlendAddFilter() { } }
class BlendDivideFilter extends BitmapFilter { public BlendDivideFilter() { } }
class BlendMultiplyFilter extends BitmapFilter { public BlendMultiplyFilter() { } }
class BlendOverlayFilter extends BitmapFilter { public BlendOverlayFilter() { } }
class BlendScreenFilter extends BitmapFilter { public BlendScreenFilter() { } }
class BlendAlphaFilter extends BitmapFilter { public BlendAlphaFilter() { } }
class BlendColorFilter extends BitmapFilter { public BlendColorFilter() { } }
class BlendHueFilter extends BitmapFilter { public BlendHueFilter() { } }
class BlendSaturationFilter extends BitmapFilter { public BlendSaturationFilter() { } }
class BlendLuminosityFilter extends BitmapFilter { public BlendLuminosityFilter() { } }
class BlendLinearBurnFilter extends BitmapFilter { public BlendLinearBurnFilter() { } }
class BlendSoftLightFilter extends BitmapFilter { public BlendSoftLightFilter() { } }
class BlendSubtractFilter extends BitmapFilter { public BlendSubtractFilter() { } }
class BlendChromaKeyFilter extends BitmapFilter { public BlendChromaKeyFilter() { } }
class BlendNormalFilter extends BitmapFilter { public BlendNormalFilter() { } }
class LookupAmatorkaFilter extends BitmapFilter { }

class Filter1977 extends ImageFilter { Filter1977(Context context) { } }
class FilterAmaro extends ImageFilter { FilterAmaro(Context context) { } }
class FilterBrannan extends ImageFilter { FilterBrannan(Context context) { } }
class FilterEarlybird extends ImageFilter { FilterEarlybird(Context context) { } }
class FilterHefe extends ImageFilter { FilterHefe(Context context) { } }
class FilterHudson extends ImageFilter { FilterHudson(Context context) { } }
class FilterInkwell extends ImageFilter { FilterInkwell(Context context) { } }
class FilterLomo extends ImageFilter { FilterLomo(Context context) { } }
class FilterLordKelvin extends ImageFilter { FilterLordKelvin(Context context) { } }
class FilterNashville extends ImageFilter { FilterNashville(Context context) { } }
class FilterRise extends ImageFilter { FilterRise(Context context) { } }
class FilterSierra extends ImageFilter { FilterSierra(Context context) { } }
class FilterSutro extends ImageFilter { FilterSutro(Context context) { } }
class FilterToaster extends ImageFilter { FilterToaster(Context context) { } }
class FilterValencia extends ImageFilter { FilterValencia(Context context) { } }
class FilterWalden extends ImageFilter { FilterWalden(Context context) { } }
class FilterXproll extends ImageFilter { FilterXproll(Context context) { } }
