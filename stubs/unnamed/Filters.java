// Stand-in for the seventeen photo filters of the camera screen (Filter1977 to FilterXproll): outside
// code built on GPUImage's GPUImageFilter that no registry serves. They carry no shader, so a
// picture taken through one of them is not recoloured.
// Package-private top-level classes: SelfieCameraFragment, in this package, creates them directly.
package unnamed;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

class Filter1977 extends GPUImageFilter { Filter1977(Context context) { } }
class FilterAmaro extends GPUImageFilter { FilterAmaro(Context context) { } }
class FilterBrannan extends GPUImageFilter { FilterBrannan(Context context) { } }
class FilterEarlybird extends GPUImageFilter { FilterEarlybird(Context context) { } }
class FilterHefe extends GPUImageFilter { FilterHefe(Context context) { } }
class FilterHudson extends GPUImageFilter { FilterHudson(Context context) { } }
class FilterInkwell extends GPUImageFilter { FilterInkwell(Context context) { } }
class FilterLomo extends GPUImageFilter { FilterLomo(Context context) { } }
class FilterLordKelvin extends GPUImageFilter { FilterLordKelvin(Context context) { } }
class FilterNashville extends GPUImageFilter { FilterNashville(Context context) { } }
class FilterRise extends GPUImageFilter { FilterRise(Context context) { } }
class FilterSierra extends GPUImageFilter { FilterSierra(Context context) { } }
class FilterSutro extends GPUImageFilter { FilterSutro(Context context) { } }
class FilterToaster extends GPUImageFilter { FilterToaster(Context context) { } }
class FilterValencia extends GPUImageFilter { FilterValencia(Context context) { } }
class FilterWalden extends GPUImageFilter { FilterWalden(Context context) { } }
class FilterXproll extends GPUImageFilter { FilterXproll(Context context) { } }
