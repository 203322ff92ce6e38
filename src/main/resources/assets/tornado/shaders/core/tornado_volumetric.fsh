#version 150

// Raymarches the funnel inside the tornado's box; stops at the scene depth (1.0 = sky)
uniform vec3 uTornadoPosition;
uniform float uTime;
uniform float uTier;
uniform vec3 uSunDirection;
uniform float uSunIntensity;
uniform vec3 uCameraPos;
uniform mat4 uInvViewProjMat;
uniform mat4 uViewProjMat;
uniform vec2 uScreenSize;
uniform vec3 uBoxSize;
uniform vec3 uBoxCenter;
uniform sampler2D uDepthTexture;

out vec4 fragColor;

const int STEPS = 48;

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

// Density at p (relative to the funnel's base): narrow at the ground, wide at the top, swirling
float funnelDensity(vec3 p) {
    float h = p.y / uBoxSize.y;
    if (h < 0.0 || h > 1.0) return 0.0;
    float radius = mix(1.5 + uTier * 0.5, uBoxSize.x * 0.45, pow(h, 2.0));
    float r = length(p.xz);
    float a = uTime * (0.1 + 0.04 * uTier) + h * 4.0;
    vec2 swirl = mat2(cos(a), -sin(a), sin(a), cos(a)) * p.xz;
    float n = noise(vec3(swirl * 0.25, p.y * 0.08));
    return (1.0 - smoothstep(radius * 0.6, radius, r)) * (0.4 + 0.9 * n);
}

void main() {
    vec2 uv = gl_FragCoord.xy / uScreenSize;
    vec4 far = uInvViewProjMat * vec4(uv * 2.0 - 1.0, 1.0, 1.0);
    vec3 dir = normalize(far.xyz / far.w);

    vec3 t0 = (uBoxCenter - uBoxSize * 0.5 - uCameraPos) / dir;
    vec3 t1 = (uBoxCenter + uBoxSize * 0.5 - uCameraPos) / dir;
    vec3 tMin = min(t0, t1);
    vec3 tMax = max(t0, t1);
    float tNear = max(max(max(tMin.x, tMin.y), tMin.z), 0.0);
    float tFar = min(min(tMax.x, tMax.y), tMax.z);
    if (tFar <= tNear) discard;

    float sceneDepth = texture(uDepthTexture, uv).r;
    float stepLength = (tFar - tNear) / float(STEPS);
    vec3 color = vec3(0.0);
    float transmittance = 1.0;
    for (int i = 0; i < STEPS; i++) {
        vec3 pos = uCameraPos + dir * (tNear + (float(i) + 0.5) * stepLength);
        if (sceneDepth < 1.0) {
            vec4 clip = uViewProjMat * vec4(pos - uCameraPos, 1.0);
            if (clip.z / clip.w * 0.5 + 0.5 > sceneDepth) break;
        }
        vec3 rel = pos - uTornadoPosition;
        float density = funnelDensity(rel);
        if (density <= 0.01) continue;
        float lit = max(dot(normalize(vec3(rel.x, 0.0, rel.z) + 1e-4), uSunDirection), 0.0) * clamp(uSunIntensity, 0.0, 1.0);
        vec3 shade = mix(vec3(0.16, 0.15, 0.14), vec3(0.58, 0.56, 0.52), 0.35 + 0.65 * lit) * (1.0 - 0.05 * uTier);
        float alpha = 1.0 - exp(-density * 0.35 * stepLength);
        color += transmittance * alpha * shade;
        transmittance *= 1.0 - alpha;
        if (transmittance < 0.02) break;
    }
    float opacity = 1.0 - transmittance;
    if (opacity < 0.01) discard;
    fragColor = vec4(color / opacity, opacity);
}
