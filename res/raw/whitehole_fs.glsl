// Nothing is drawn inside the hole, also where a triangle spans it.
precision mediump float;

uniform sampler2D uTexture;
uniform float uAlpha;
uniform float uRadius;

varying vec2 vTexCoord;
varying vec2 vOffset;

void main() {
    if (length(vOffset) < uRadius) {
        discard;
    }
    gl_FragColor = texture2D(uTexture, vTexCoord) * uAlpha;
}
