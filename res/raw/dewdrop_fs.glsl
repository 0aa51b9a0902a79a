// The lock screen texture inside the drop, faded by uAlpha.
precision mediump float;

uniform sampler2D uTexture;
uniform float uAlpha;

varying vec2 vTexCoord;

void main() {
    gl_FragColor = texture2D(uTexture, vTexCoord) * uAlpha;
}
