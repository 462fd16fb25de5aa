<?xml version="1.0"?>
<!-- Annotated text to an HTML page: each e or z: element becomes a marked span whose title holds its ids. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/"><html><body><xsl:apply-templates/></body></html></xsl:template>
<xsl:template match="e|*[starts-with(name(), 'z:')]"><mark title="{@id|@ids}"><xsl:apply-templates/></mark></xsl:template>
</xsl:stylesheet>
