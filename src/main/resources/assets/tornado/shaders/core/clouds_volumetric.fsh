#version 150

// Raymarches the cloud layer from uCloudAltitude up by uCloudThickness; darker around a tornado's storm
in vec2 texCoord;

uniform vec3 uCameraPos;
uniform mat4 uInvViewProjMat;
uniform float uTime;
uniform vec3 uSunDirection;
uniform float uSunIntensity;
uniform float uCloudCoverage;
uniform float uCloudAltitude;
uniform float uCloudThickness;
uniform vec3 uWindDirection;
uniform float uWindSpeed;
uniform int uStormActive;
uniform vec3 uStormCenter;
uniform float uStormRadius;
uniform float uTornadoTier;
uniform int uQualityLevel;
uniform sampler2D uDepthTexture;

out vec4 fragColor;

float hash(vec3 p) {
    p = fract(p * 0.3183099 + 0.1);
    p *= 17.0;
    return fract(p.x * p.y * p.z * (p.x + p.y + p.z));
}

float noise(vec3 p) {
    vec3 i = floor(p);
    vec3 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(mix(hash(i), hash(i + vec3(1, 0, 0)), f.x), mix(hash(i + vec3(0, 1, 0)), hash(i + vec3(1, 1, 0)), f.x), f.y),
               mix(mix(hash(i + vec3(0, 0, 1)), hash(i + vec3(1, 0, 1)), f.x), mix(hash(i + vec3(0, 1, 1)), hash(i + vec3(1, 1, 1)), f.x), f.y), f.z);
}

float fbm(vec3 p) {
    return noise(p) * 0.55 + noise(p * 2.03) * 0.3 + noise(p * 4.01) * 0.15;
}

// 0 outside the storm, 1 at its centre
float storm(vec3 p) {
    if (uStormActive == 0) return 0.0;
    return 1.0 - smoothstep(uStormRadius * 0.5, uStormRadius, length(p.xz - uStormCenter.xz));
}

void main() {
    vec2 ndc = texCoord * 2.0 - 1.0;
    vec4 far = uInvViewProjMat * vec4(ndc, 1.0, 1.0);
    vec3 dir = normalize(far.xyz / far.w);

    float bottom = uCloudAltitude;
    float top = uCloudAltitude + uCloudThickness;
    float tEnter;
    float tExit;
    if (abs(dir.y) < 1e-4) {
        if (uCameraPos.y < bottom || uCameraPos.y > top) discard;
        tEnter = 0.0;
        tExit = 2000.0;
    } else {
        float ta = (bottom - uCameraPos.y) / dir.y;
        float tb = (top - uCameraPos.y) / dir.y;
        tEnter = max(min(ta, tb), 0.0);
        tExit = min(max(ta, tb), tEnter + 2000.0);
    }
    float depth = texture(uDepthTexture, texCoord).r;
    if (depth < 1.0) {
        vec4 scene = uInvViewProjMat * vec4(ndc, depth * 2.0 - 1.0, 1.0);
        tExit = min(tExit, length(scene.xyz / scene.w));
    }
    if (tExit <= tEnter) discard;

    int steps = uQualityLevel == 0 ? 12 : (uQualityLevel == 1 ? 20 : 32);
    float stepLength = (tExit - tEnter) / float(steps);
    vec3 wind = uWindDirection * uWindSpeed * uTime * 0.05;
    float sun = clamp(uSunIntensity, 0.0, 1.0) * (0.6 + 0.4 * max(uSunDirection.y, 0.0));
    vec3 color = vec3(0.0);
    float transmittance = 1.0;
    for (int i = 0; i < steps; i++) {
        vec3 pos = uCameraPos + dir * (tEnter + (float(i) + 0.5) * stepLength);
        float h = (pos.y - bottom) / uCloudThickness;
        float s = storm(pos);
        float coverage = clamp(uCloudCoverage + s * 0.3, 0.0, 1.0);
        float density = max(fbm((pos + wind) * 0.012) * 4.0 * h * (1.0 - h) - (1.0 - coverage), 0.0) * 0.08;
        if (density <= 0.0) continue;
        vec3 shade = vec3(0.95, 0.96, 1.0) * mix(0.55, 1.0, h) * (0.35 + 0.65 * sun);
        shade *= mix(1.0, 0.45 - 0.04 * uTornadoTier, s);
        float alpha = 1.0 - exp(-density * stepLength);
        color += transmittance * alpha * shade;
        transmittance *= 1.0 - alpha;
        if (transmittance < 0.02) break;
    }
    float opacity = (1.0 - transmittance) * exp(-tEnter * 0.0006);
    if (opacity < 0.01) discard;
    fragColor = vec4(color / (1.0 - transmittance), opacity);
}
