#version 120
// Texture times the current colour; lit from above when topLight is set, and fogged toward
// glowColor by eye distance up to visibleLimit. Emissive, directColor and highlight skip both.
uniform sampler2D tex;
uniform vec3 glowColor;
uniform float visibleLimit;
uniform bool emissive;
uniform bool directColor;
uniform bool highlight;
uniform bool topLight;
uniform vec3 topLightPos;
varying vec3 eyePos;
varying vec3 normal;

void main()
{
	vec4 c = texture2D(tex, gl_TexCoord[0].st) * gl_Color;
	if (!(emissive || directColor || highlight))
	{
		if (topLight)
			c.rgb *= 0.6 + 0.4 * max(dot(normalize(normal), normalize(topLightPos - eyePos)), 0.0);
		if (visibleLimit > 0.0)
			c.rgb = mix(c.rgb, glowColor, clamp(length(eyePos) / visibleLimit, 0.0, 1.0));
	}
	gl_FragColor = c;
}
