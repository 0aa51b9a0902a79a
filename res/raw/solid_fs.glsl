// The texture drawn opaque, faded by uAlpha.
precision mediump float;

uniform sampler2D uTexture;
uniform float uAlpha;

varying vec2 vTexCoord;

void main() {
    gl_FragColor = vec4(texture2D(uTexture, vTexCoord).rgb, 1.0) * uAlpha;
}
