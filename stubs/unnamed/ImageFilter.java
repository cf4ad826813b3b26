// Stand-in for the filters of an OpenGL ES renderer (not rebuilt; no GPU here): the renderer starts the
// camera preview, keeps the chosen filter and hands back/saves images unfiltered, so the filters carry
// no shader and ignore their parameters.
package unnamed;

public class ImageFilter {
}
