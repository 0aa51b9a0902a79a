// The disc mesh (radius 200 dp, centred on the origin) becomes the drop: scaled to the radius
// uEllipseA, centred uEllipseB above the touch point, and showing the screen under it bent like a
// lens. Positions are in mesh space: origin at the centre of a uSpaceInfo sized screen, y up.
uniform mat4 uPMatrix;
uniform mat4 uVMatrix;
uniform mat4 uMMatrix;
uniform vec2 uDownPosition;
uniform float uEllipseA;
uniform float uEllipseB;
uniform vec2 uSpaceInfo;
// uEllipseA over the disc's radius
uniform float uPositioningFactor;

attribute vec3 aPosition;
// aTexCoord maps the unmoved disc onto the screen
attribute vec2 aTexCoord;

varying vec2 vTexCoord;

void main() {
    vec2 centre = uDownPosition + vec2(0.0, uEllipseB);
    vec2 offset = aPosition.xy * uPositioningFactor;
    // 0 at the centre, 1 at the rim
    float t = uEllipseA > 0.0 ? length(offset) / uEllipseA : 0.0;
    // A point at fraction t of the radius shows the screen at fraction t * t: the middle is
    // magnified and the rim meets the screen around it.
    vec2 centreTexCoord = vec2(centre.x / uSpaceInfo.x + 0.5, 0.5 - centre.y / uSpaceInfo.y);
    vTexCoord = centreTexCoord + (aTexCoord - vec2(0.5)) * uPositioningFactor * t;
    gl_Position = uPMatrix * uVMatrix * uMMatrix * vec4(centre + offset, aPosition.z, 1.0);
}
